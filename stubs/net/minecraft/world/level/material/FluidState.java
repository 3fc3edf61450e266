// Stand-in for Minecraft's FluidState: the flat world holds no fluid.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState();

    public boolean m_76178_() { return this == EMPTY; }

    public boolean m_76170_() { return false; }
}
