package com.eldedor.zoneconquest;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.DustParticle;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-only dust particle that stays still, lives 900 ticks and cycles its sprite while alive.
 */
@OnlyIn(Dist.CLIENT)
public class CaptureDustParticle extends DustParticle {
    private final SpriteSet spriteSet;

    protected CaptureDustParticle(ClientLevel level, double x, double y, double z, DustParticleOptions options, SpriteSet spriteSet) {
        super(level, x, y, z, 0.0, 0.0, 0.0, options, spriteSet);
        this.spriteSet = spriteSet;
        this.f_107225_ = 900; // Set lifetime to 45 seconds (900 ticks)
        this.f_107230_ = 1.0F; // Start fully opaque
    }

    @Override
    public int m_6355_(float partialTick) {
        // Return a value that ensures the particle is always bright (full light level)
        return 15728880; // 240 sky/block light (max is 15728880)
    }

    @Override
    public boolean shouldCull() {
        // Always render, even if behind blocks
        return false;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<DustParticleOptions> {
        private final SpriteSet spriteSet;

        public Provider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle m_6966_(DustParticleOptions options, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // The speed arguments are ignored, so every particle starts with zero velocity.
            return new CaptureDustParticle(level, x, y, z, options, this.spriteSet);
        }
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Fade out over the last 3 seconds (60 ticks)
        if (f_107224_ > f_107225_ - 60) {
            // A drop of 0.0167 per tick takes about 60 ticks to go from 1.0 to 0 (60 × 0.0167 ≈
            // 1.0); the clamp stops it going below 0.
            f_107230_ = Math.max(0.0F, f_107230_ - 0.0167F); // Fade out over 60 ticks
        }
        // Runs m_108339_ only when f_107224_ is a multiple of 14.
        if (f_107224_ % 14 == 0) { // Change sprite every 14 ticks
            this.m_108339_(spriteSet);
        }
    }
}
