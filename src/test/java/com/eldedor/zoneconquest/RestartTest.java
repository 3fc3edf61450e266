/*
 * Stops the world mid-game and restarts it to check what the saved state brings back. That covers
 * a new lobby phase, the points with progress reset, the capture stop flag, profit settings, lobby
 * location and the restart message. A game stopped before the restart comes back idle.
 */
package com.eldedor.zoneconquest;

import static org.junit.jupiter.api.Assertions.*;

import com.eldedor.zoneconquest.GameTimerManager.GameState;

import org.junit.jupiter.api.Test;

class RestartTest extends GameTest {
    @Test
    void aWorldStoppedDuringAGameComesBackWithItsPointsAndStartsTheGameAgain() throws Exception {
        join("admin", true, null, 0, 0);
        setLocations();
        host.move("admin", 0, 64, 0);
        cmd("admin", "/setpointzc 2 10 10 30");
        cmd("admin", "/lcpointprofiteditzc 3 9");
        cmd("admin", "/startgame 7");
        cmd("admin", "/capturestatuszc stop");
        // Progress 20 is set only so the reset to 100 after the restart can be seen.
        points().getPointById(2).setProgress(20);
        host.leave("admin");

        restart();
        assertEquals(GameState.LOBBYWAIT, timer().getCurrentState());
        CapturePoint p = points().getPointById(2);
        assertEquals(100.0, p.getProgress(), "reset for the new game");
        assertTrue(points().isCapturesStopped());
        assertEquals(3, points().getProfitCoinsPerPayout());
        assertEquals(9, points().getProfitIntervalSeconds());
        assertEquals(500, ZoneConquestMod.getGameManager(host.overworld).getGameLobby().f_82479_);
        join("admin", true, null, 0, 0);
        assertEquals("Server started/restarted, game started", lastChat("admin"));

        cmd("admin", "/stopgame");
        restart();
        assertEquals(GameState.IDLE, timer().getCurrentState());
    }
}
