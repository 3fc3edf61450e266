// Stand-in for Minecraft's ServerPlayer: a player on the server, with the chat lines sent to them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;

public class ServerPlayer extends Player {
    public final List<Component> chat = new ArrayList<>();
    private ServerLevel level;

    public ServerPlayer(ServerLevel level, String name) {
        super(name);
        this.level = level;
    }

    public ServerLevel m_284548_() { return level; }

    @Override
    public ServerLevel m_9236_() { return level; }

    @Override
    public PlayerTeam m_5647_() { return level.m_6188_().getPlayersTeam(m_6302_()); }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.level = level;
        this.yRot = yRot;
        this.xRot = xRot;
        m_6021_(x, y, z);
    }

    public void m_5661_(Component message, boolean actionBar) {
        // actionBar is ignored, so the line is always logged as chat, where Minecraft shows it
        // above the hotbar.
        chat.add(message);
        Host.log("[chat " + m_6302_() + "] " + message);
    }
}
