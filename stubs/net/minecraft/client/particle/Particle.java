// Stand-in for Minecraft's Particle: lives a number of ticks, then is removed.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected int f_107224_;
    protected int f_107225_ = 20;
    protected float f_107230_ = 1.0F;
    private boolean removed;

    /** A particle here does not move and is not drawn, so its place is not kept. */
    protected Particle(ClientLevel level, double x, double y, double z) {}

    public void m_5989_() {
        if (f_107224_++ >= f_107225_) removed = true;
    }

    public int m_6355_(float partialTick) { return 0; }

    public boolean shouldCull() { return true; }

    public boolean isAlive() { return !removed; }
}
