/*
 * Declares a particle type whose data is DustParticleOptions, handing
 * DustParticleOptions.f_123658_ to the parent and returning DustParticleOptions.f_123657_ as its
 * codec.
 */
package com.eldedor.zoneconquest;

import com.mojang.serialization.Codec;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class CaptureDustParticleType extends ParticleType<DustParticleOptions> {
    public CaptureDustParticleType() {
        super(false, DustParticleOptions.f_123658_);
    }

    @Override
    public Codec<DustParticleOptions> m_7652_() {
        return DustParticleOptions.f_123657_;
    }
}
