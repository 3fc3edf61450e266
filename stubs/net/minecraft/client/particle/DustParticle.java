// Stand-in for Minecraft's DustParticle: a still, coloured particle drawn with a sprite of its set.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceLocation;

public class DustParticle extends Particle {
    protected ResourceLocation sprite;

    protected DustParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed,
                           DustParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z);
        m_108339_(sprites);
    }

    public void m_108339_(SpriteSet sprites) {
        if (isAlive()) sprite = sprites.m_5819_(f_107224_, f_107225_);
    }
}
