// Stand-in for Minecraft's ParticleEngine: providers by type, with sprites from
// assets/<namespace>/particles/<name>.json; the particles they make tick until they die.
package net.minecraft.client.particle;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    public final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        List<ResourceLocation> textures = new ArrayList<>();
        ResourceLocation json = new ResourceLocation(id.namespace(), "particles/" + id.path() + ".json");
        // The texture list is read as soon as the provider is registered, and a missing file
        // throws here; Minecraft reads it on resource reload.
        try (Reader r = new InputStreamReader(Minecraft.m_91087_().m_91098_().m_213713_(json).orElseThrow().m_215507_(), StandardCharsets.UTF_8)) {
            JsonArray list = JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("textures");
            for (int i = 0; i < list.size(); i++) textures.add(ResourceLocation.m_135820_(list.get(i).getAsString()));
        } catch (Exception e) {
            throw new IllegalStateException("Missing texture list for particle " + id, e);
        }
        providers.put(type, registration.create((age, lifetime) -> textures.get(age * (textures.size() - 1) / Math.max(1, lifetime))));
    }

    public boolean hasProvider(ParticleType<?> type) { return providers.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> void createParticle(T options, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        if (provider == null) return;
        Particle particle = provider.m_6966_(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
        // The particle count has no cap here, unlike Minecraft's per-layer limit.
        if (particle != null) particles.add(particle);
    }

    public void tick() {
        particles.forEach(Particle::m_5989_);
        particles.removeIf(p -> !p.isAlive());
    }
}
