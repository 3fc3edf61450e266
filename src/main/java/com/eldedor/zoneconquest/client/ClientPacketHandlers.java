/*
 * Client-only entry points that turn server messages into local effects: sounds, the respawn
 * countdown, game-timer state and the result banner. Each method that touches f_91074_, f_91073_
 * or the client timer manager returns early when it is missing, and the sound and timer methods
 * catch throwables so a failed effect does not reach the caller.
 */
package com.eldedor.zoneconquest.client;

import com.eldedor.zoneconquest.CaptureOfZonesClient;
import com.eldedor.zoneconquest.GameTimerManager;
import com.eldedor.zoneconquest.RespawnTimerClient;
import com.eldedor.zoneconquest.VictoryDefeatHUD;
import com.eldedor.zoneconquest.ZoneConquestMod;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientPacketHandlers {

    public static void handlePlayCaptureSound(int pointId) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            try {
                mc.f_91074_.m_5496_(ZoneConquestMod.CAPTURE_SOUND.get(), 1.0f, 1.0f);
            } catch (Throwable ignored) {}
        }
    }

    public static void handlePlayVictorySound() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        try {
            // The first attempt plays through m_6263_ on f_91073_ at the player's coordinates in
            // the MASTER source. If that throws, the fallback below plays through m_5496_ on the
            // player, and a failure there is ignored.
            mc.f_91073_.m_6263_(
                mc.f_91074_,
                mc.f_91074_.m_20185_(),
                mc.f_91074_.m_20186_(),
                mc.f_91074_.m_20189_(),
                ZoneConquestMod.VICTORY_SOUND.get(),
                SoundSource.MASTER,
                1.0f,
                1.0f
            );
        } catch (Throwable t) {
            try {
                mc.f_91074_.m_5496_(ZoneConquestMod.VICTORY_SOUND.get(), 1.0f, 1.0f);
            } catch (Throwable ignored) {}
        }
    }

    public static void handlePlayDefeatSound() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        try {
            // Same two-step attempt as the victory sound, using DEFEAT_SOUND.
            mc.f_91073_.m_6263_(
                mc.f_91074_,
                mc.f_91074_.m_20185_(),
                mc.f_91074_.m_20186_(),
                mc.f_91074_.m_20189_(),
                ZoneConquestMod.DEFEAT_SOUND.get(),
                SoundSource.MASTER,
                1.0f,
                1.0f
            );
        } catch (Throwable t) {
            try {
                mc.f_91074_.m_5496_(ZoneConquestMod.DEFEAT_SOUND.get(), 1.0f, 1.0f);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * When start is true the countdown begins at seconds; when false it stops and seconds is
     * ignored.
     */
    public static void handleRespawnTimer(int seconds, boolean start) {
        if (start) RespawnTimerClient.start(seconds);
        else RespawnTimerClient.stop();
    }

    public static void handleSyncGameTimer(String gameState, int remainingSeconds, boolean lobbywaitActive) {
        GameTimerManager clientTimer = CaptureOfZonesClient.getClientTimerManager();
        if (clientTimer == null) return;

        try {
            // valueOf throws for null or for a name that is not a GameState constant. The catch
            // below prints it and leaves the timer unchanged.
            GameTimerManager.GameState state = GameTimerManager.GameState.valueOf(gameState);

            switch (state) {
                case IDLE -> clientTimer.stopGame();

                case LOBBYWAIT -> {
                    // lobbywaitActive chooses between syncing a running lobby countdown and only
                    // storing its remaining seconds.
                    if (lobbywaitActive) {
                        clientTimer.syncLobbywaitActiveWithRemaining(remainingSeconds);
                    } else {
                        clientTimer.setLobbywaitRemainingSeconds(remainingSeconds);
                    }
                }

                case WAITING -> clientTimer.syncWaitingState(remainingSeconds);

                case PLAYING -> clientTimer.syncPlayingState(remainingSeconds);

                // Any other state is accepted and ignored.
                default -> {}
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void handleClearGameTimer() {
        try {
            GameTimerManager clientTimer = CaptureOfZonesClient.getClientTimerManager();
            if (clientTimer != null) clientTimer.clearRemoteSync();
        } catch (Throwable ignored) {}
    }

    /**
     * The banner loads its textures on first use and shows nothing if they fail.
     */
    public static void handleGameResult(boolean playerVictory) {
        VictoryDefeatHUD.onGameResult(playerVictory);
    }
}
