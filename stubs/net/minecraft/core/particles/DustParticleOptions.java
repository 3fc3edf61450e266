// Stand-in for Minecraft's DustParticleOptions: a coloured dust particle of a given size.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public static final Codec<DustParticleOptions> f_123657_ = new Codec<>() {};
    public static final ParticleOptions.Deserializer<DustParticleOptions> f_123658_ = new ParticleOptions.Deserializer<>() {};

    private final Vector3f color;

    /** The size only changes how big the particle is drawn, which nothing here shows. */
    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
    }

    @Override
    public ParticleType<DustParticleOptions> m_6012_() { return ParticleTypes.DUST; }

    public Vector3f color() { return color; }
}
