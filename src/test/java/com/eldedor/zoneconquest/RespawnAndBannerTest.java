/*
 * Checks two timed client effects: the respawn countdown in a team's wait room and the victory or
 * defeat banner. Both are read from the draw lines the test client records for a frame. The
 * countdown advances with ticks and waitSeconds, while the banner is checked after real-time
 * sleeps.
 */
package com.eldedor.zoneconquest;

import static org.junit.jupiter.api.Assertions.*;

import com.eldedor.zoneconquest.network.NetworkHandler;
import com.eldedor.zoneconquest.network.S2CGameResultPacket;

import java.util.List;

import org.junit.jupiter.api.Test;

class RespawnAndBannerTest extends GameTest {
    /**
     * Keeps only bare numbers drawn at y 8, which is where the respawn countdown appears.
     */
    List<String> countdown() {
        return frame().stream().filter(d -> d.matches("text \"\\d+\" at \\d+,8 .*")).toList();
    }

    @Test
    void respawningWhilePlayingWaitsThirtySecondsInTheWaitRoom() throws Exception {
        join("bill", false, "blue", 0, 0);
        join("admin", true, null, 0, 0);
        setLocations();
        cmd("admin", "/startgame 5");
        // Before the phases are forced below, a respawn leaves bill where he was.
        host.tick();
        host.respawn("bill");
        assertEquals(0.5, host.player("bill").m_20185_(), "not while waiting for the game");
        assertEquals(List.of(), countdown());

        timer().startWaiting();
        timer().startPlaying();
        host.respawn("bill");
        assertEquals(300, host.player("bill").m_20185_(), "to the blue wait room");
        // A two-digit count is drawn at x 474, a one-digit one at 477.
        assertEquals(List.of("text \"30\" at 474,8 #FFFFFF"), countdown());
        // After 28.5 s the pattern allows 1 or 2 to absorb timing slack; 2 s more passes the 30 s
        // mark.
        host.waitSeconds(28.5);
        assertEquals(300, host.player("bill").m_20185_());
        assertTrue(countdown().get(0).matches("text \"[12]\" at 477,8 #FFFFFF"), countdown().toString());
        host.waitSeconds(2);
        assertEquals(400, host.player("bill").m_20185_(), "to the blue base");
        assertEquals(List.of(), countdown());
    }

    @Test
    void theBannerFadesInAndOutOverSevenSeconds() throws Exception {
        join("rose", false, "red", 0, 0);
        NetworkHandler.sendToPlayer(new S2CGameResultPacket(true), host.player("rose"));
        // One second into the 4 s fade-in, alpha should be a quarter, 0.25.
        Thread.sleep(1000);
        List<String> drawn = frame();
        assertEquals(1, drawn.size(), "one blit a frame, not one per HUD layer");
        String banner = drawn.get(0);
        assertTrue(banner.startsWith("blit minecraft:dynamic/zoneconquest_victory_overlay_1 [1000x1000] at 400,12 size 160x160 uv 0,0 1000x1000 of 1000x1000"), banner);
        assertEquals(0.25, alpha(banner), 0.1, "fading in over 4 s");
        Thread.sleep(3500);
        assertEquals(0.625, alpha(frame().get(0)), 0.1, "fading out over the last 3 s");
        Thread.sleep(2600);
        assertEquals(List.of(), frame());

        NetworkHandler.sendToPlayer(new S2CGameResultPacket(false), host.player("rose"));
        Thread.sleep(200);
        assertTrue(frame().get(0).startsWith("blit minecraft:dynamic/zoneconquest_defeat_overlay_1 "));
    }

    double alpha(String blit) {
        // The greedy pattern drops everything up to the last " alpha ", leaving only the number.
        return Double.parseDouble(blit.replaceAll(".* alpha ", ""));
    }
}
