// Stand-in for Minecraft's ServerLevel: a dimension on the server with its players, time and scoreboard.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Each level owns a scoreboard here; Minecraft's levels share the server's one.
     */
    private final Scoreboard scoreboard = new Scoreboard();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer m_7654_() { return server; }

    @Override
    public List<ServerPlayer> m_6907_() { return players; }

    public Scoreboard m_6188_() { return scoreboard; }

    public void advanceTime() { gameTime++; }
}
