// Stand-in for Minecraft's LocalPlayer: the client's player, mirroring the server player it plays.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;

public class LocalPlayer extends Player {
    private final ServerPlayer player;
    private final ClientLevel level;

    public LocalPlayer(ClientLevel level, ServerPlayer player) {
        super(player.m_6302_());
        this.level = level;
        this.player = player;
    }

    public ServerPlayer serverPlayer() { return player; }

    @Override
    public double m_20185_() { return player.m_20185_(); }

    @Override
    public double m_20186_() { return player.m_20186_(); }

    @Override
    public double m_20189_() { return player.m_20189_(); }

    @Override
    public boolean m_20310_(int level) { return player.m_20310_(level); }

    @Override
    public PlayerTeam m_5647_() { return player.m_5647_(); }

    @Override
    public ClientLevel m_9236_() { return level; }

    /**
     * Volume and pitch are ignored, and the sound is only recorded, not played at the player's
     * position.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) { level.playSound(sound); }
}
