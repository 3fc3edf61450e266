// Stand-in for Minecraft's Level: a flat world, solid below y 64 and air from 64 up, with no fluid.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public abstract class Level {
    public static final int GROUND_TOP = 64;
    private static final BlockState AIR = new BlockState(true), GROUND = new BlockState(false);

    public final RandomSource f_46441_ = new RandomSource();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public boolean m_5776_() { return clientSide; }

    public long m_46467_() { return gameTime; }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public int m_141937_() { return -64; }

    public int m_151558_() { return 320; }

    /**
     * Below -64 this also gives air, as above 63; x and z are ignored, where the game reads the
     * block from the loaded chunk.
     */
    public BlockState m_8055_(BlockPos pos) { return pos.getY() < GROUND_TOP && pos.getY() >= m_141937_() ? GROUND : AIR; }

    public FluidState m_6425_(BlockPos pos) { return FluidState.EMPTY; }

    public abstract List<? extends Player> m_6907_();

    public Player m_46003_(UUID uuid) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(uuid)) return p;
        return null;
    }
}
