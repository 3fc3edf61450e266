// Stand-in for Forge's ForgeRegistries: the sound event and particle type registries.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class ForgeRegistries {
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new Registry<>();
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new Registry<>();

    private static class Registry<V> implements IForgeRegistry<V> {
        private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

        @Override
        public void register(ResourceLocation key, V value) { entries.put(key, value); }

        @Override
        public V getValue(ResourceLocation key) { return entries.get(key); }

        @Override
        public ResourceLocation getKey(V value) {
            for (Map.Entry<ResourceLocation, V> e : entries.entrySet()) if (e.getValue() == value) return e.getKey();
            return null;
        }
    }
}
