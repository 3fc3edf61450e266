// Stand-in for Minecraft's ParticleOptions: what a particle is spawned with.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();

    /** Reads options from commands and the network; nothing here does. */
    interface Deserializer<T extends ParticleOptions> {}
}
