// Stand-in for Minecraft's ClientLevel: the same flat ground; records the sounds played and particles added.
package net.minecraft.client.multiplayer;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public record Spawned(ParticleOptions options, double x, double y, double z) {}

    public final List<String> sounds = new ArrayList<>();
    public final List<Spawned> particles = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    @Override
    public List<? extends Player> m_6907_() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ == null ? List.of() : List.of(mc.f_91074_);
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Source, position, volume and pitch are ignored, and the sound is recorded for any
        // player; Minecraft plays it only when that player is the local one.
        playSound(sound);
    }

    /** A sound plays when sounds.json of its namespace lists it and its .ogg files are there. */
    public void playSound(SoundEvent sound) {
        ResourceLocation id = sound.getLocation();
        Minecraft mc = Minecraft.m_91087_();
        Optional<Resource> list = mc.m_91098_().m_213713_(new ResourceLocation(id.namespace(), "sounds.json"));
        try {
            JsonObject event = null;
            if (list.isPresent()) {
                try (Reader r = new InputStreamReader(list.get().m_215507_(), StandardCharsets.UTF_8)) {
                    event = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject(id.path());
                }
            }
            if (event == null) {
                Host.log("[sound] unknown sound event " + id);
                return;
            }
            JsonArray files = event.getAsJsonArray("sounds");
            for (int i = 0; i < files.size(); i++) {
                ResourceLocation file = ResourceLocation.m_135820_(files.get(i).getAsString());
                if (mc.m_91098_().m_213713_(new ResourceLocation(file.namespace(), "sounds/" + file.path() + ".ogg")).isEmpty()) {
                    Host.log("[sound] missing file for " + id + ": " + file);
                    return;
                }
            }
        } catch (Exception e) {
            Host.log("[sound] bad sounds.json for " + id + ": " + e);
            return;
        }
        sounds.add(id.toString());
        Host.log("[sound " + (mc.f_91074_ == null ? "?" : mc.f_91074_.m_6302_()) + "] " + id);
    }

    public void m_7106_(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        // Every particle is kept and handed to the engine; Minecraft first applies the particle
        // setting and a distance check.
        particles.add(new Spawned(options, x, y, z));
        String what = options instanceof DustParticleOptions dust
                ? String.format("dust %.1f %.1f %.1f", dust.color().x, dust.color().y, dust.color().z)
                : options.getClass().getSimpleName();
        Host.log("[particle] " + what);
        Minecraft.m_91087_().particleEngine.createParticle(options, this, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}
