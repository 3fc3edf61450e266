// Stand-in for Minecraft's BlockPos and its mutable form.
package net.minecraft.core;

/**
 * Positions compare by identity here; Minecraft's compare coordinates.
 */
public class BlockPos {
    protected int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getY() { return y; }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        public MutableBlockPos m_142448_(int y) {
            this.y = y;
            return this;
        }
    }
}
