// Stand-in for Minecraft's ParticleType.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

public abstract class ParticleType<T extends ParticleOptions> {
    /** Whether the particle limit applies and how options are read from commands: unused here. */
    protected ParticleType(boolean overrideLimiter, ParticleOptions.Deserializer<T> deserializer) {}

    public abstract Codec<T> m_7652_();
}
