// Stand-in for Minecraft's DustParticle: a still, coloured particle drawn with a sprite of its set.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;

public class DustParticle extends Particle {
    protected DustParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed,
                           DustParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z);
        m_108339_(sprites);
    }

    /** Picks the sprite for the particle's age; a particle here is not drawn, so it is not kept. */
    public void m_108339_(SpriteSet sprites) {
        if (isAlive()) sprites.m_5819_(f_107224_, f_107225_);
    }
}
