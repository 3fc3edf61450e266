/*
 * Plays whole games through chat commands and host ticks, and checks the timer phases, teleports,
 * chat lines, sounds and the autostart file. GameTest.setLocations puts the red wait room at x
 * 100, the red base at 200, the blue wait room at 300, the blue base at 400 and the lobby at 500.
 * The tests read x positions against that layout. runOutPhase ends a phase by cutting the timer
 * and then waiting real time, so tests that use it take several seconds. Players without a team,
 * such as admin, are expected to stay where they are on every transition.
 */
package com.eldedor.zoneconquest;

import static org.junit.jupiter.api.Assertions.*;

import com.eldedor.zoneconquest.GameTimerManager.GameState;

import org.junit.jupiter.api.Test;

class GameFlowTest extends GameTest {
    /** Shortens the phase to one second and lets the game tick through its end. */
    void runOutPhase(int seconds) throws Exception {
        // Leaves one second on the timer. For a 60-second phase this removes 59.
        cmd("admin", "/testtimeminus " + (seconds - 1));
        // Waiting 1.2 seconds on the wall clock lets the last second run out and the next phase
        // begin.
        host.waitSeconds(1.2);
    }

    @Test
    void startGameNeedsTheLocationsThenResetsPointsAndWaitsForTeams() throws Exception {
        join("admin", true, null, 0, 0);
        cmd("admin", "/setpointzc 1 10 10 30");
        // /startgame returns 0 while any location is unset, and the timer stays idle.
        assertEquals(0, cmd("admin", "/startgame"));
        assertTrue(lastChat("admin").startsWith("Required locations missing!"));
        assertEquals(GameState.IDLE, timer().getCurrentState());

        setLocations();
        // With the locations set, the game starts for 12 minutes. Every point is reset to blue at
        // 100 and profit is switched off, while the lobby timer waits for teams.
        assertEquals(1, cmd("admin", "/startgame 12"));
        CapturePoint p = points().getPointById(1);
        assertEquals("blue", p.getTeamOwner());
        assertEquals(100.0, p.getProgress());
        assertFalse(points().isProfitEnabled());
        assertEquals(GameState.LOBBYWAIT, timer().getCurrentState());
        assertFalse(timer().isLobbywaitActive());
        assertTrue(chat("admin").contains("Game started! Waiting for teams to join..."));
        // The autostart file keeps whether a game was started and its length in minutes.
        assertEquals("{\"everStarted\":true,\"lastGameMinutes\":12}", file("zoneconquest_autostart.json"));
    }

    @Test
    void aGameRunsThroughItsPhasesAndBlueWinsWhenTimeRunsOut() throws Exception {
        join("rose", false, "red", 0, 0);
        join("admin", true, null, 0, 0);
        setLocations();
        cmd("admin", "/setpointzc 1 10 10 30");
        cmd("admin", "/startgame 1");
        host.tick(40);
        assertEquals(GameState.LOBBYWAIT, timer().getCurrentState());
        // After 40 ticks with only a red player, the lobby timer has not started.
        assertFalse(timer().isLobbywaitActive(), "no blue player yet");

        join("bill", false, "blue", 0, 0);
        // The diamond checks later that rose's inventory is emptied at the end of the game.
        host.give("rose", "minecraft:diamond");
        host.tick(20);
        // Once a blue player is present, the lobby timer starts within 20 ticks.
        assertTrue(timer().isLobbywaitActive());
        assertEquals("Teams ready! LOBBYWAIT timer started (1 minute)", lastChat("bill"));

        runOutPhase(60);
        assertEquals(GameState.WAITING, timer().getCurrentState());
        // In the waiting phase red goes to its wait room at x 100 while blue goes straight to its
        // base at 400.
        assertEquals(100, host.player("rose").m_20185_(), "red to its wait room");
        assertEquals(400, host.player("bill").m_20185_(), "blue to its base");
        assertEquals(0, host.player("admin").m_20185_());

        runOutPhase(60);
        assertEquals(GameState.PLAYING, timer().getCurrentState());
        // In the playing phase red moves on to its base at x 200.
        assertEquals(200, host.player("rose").m_20185_(), "red to its base");

        runOutPhase(60);
        assertTrue(chat("admin").contains("Blue win"));
        assertTrue(chat("rose").contains("We lose"));
        assertFalse(chat("bill").contains("We lose"));
        // The client's sounds are rose's because rose joined first.
        assertTrue(host.client.f_91073_.sounds.contains("zoneconquest:defeat"), "rose's client");
        // Losing clears the inventory. Both teams then go to the lobby at x 500.
        assertTrue(host.player("rose").m_150109_().items.isEmpty());
        assertEquals(500, host.player("rose").m_20185_());
        assertEquals(500, host.player("bill").m_20185_());
        assertEquals(0, host.player("admin").m_20185_());
        // After the end a new game is already waiting in the lobby with point 1 reset to blue.
        assertEquals(GameState.LOBBYWAIT, timer().getCurrentState(), "a new game waits");
        assertEquals("blue", points().getPointById(1).getTeamOwner());
    }

    @Test
    void redWinsWhenEveryPointIsRed() throws Exception {
        join("admin", true, null, 0, 0);
        setLocations();
        // Places the only point at x 1000, away from every location, then moves admin out of it so
        // nothing captures early.
        host.move("admin", 1000, 64, 0);
        cmd("admin", "/setpointzc 1 10 10 1");
        host.move("admin", 0, 64, -500);
        join("rose", false, "red", 0, 0);
        join("bill", false, "blue", 0, 0);
        // Makes the client follow rose, so the victory sound is heard on her client.
        host.playAs("rose");
        cmd("admin", "/startgame 5");
        // Twenty ticks let the lobby timer start with both teams present, then two phases are run
        // out to reach playing.
        host.tick(20);
        runOutPhase(60);
        runOutPhase(60);
        assertEquals(GameState.PLAYING, timer().getCurrentState());
        host.move("rose", 1000, 64, 0);
        // Seventy ticks inside the zone let rose capture the only point, which ends the game as a
        // red win.
        host.tick(70);
        assertTrue(chat("bill").contains("Red win"));
        assertTrue(chat("bill").contains("We lose"));
        assertFalse(chat("rose").contains("We lose"));
        assertTrue(host.client.f_91073_.sounds.contains("zoneconquest:victory"), "rose's client");
        assertEquals(GameState.LOBBYWAIT, timer().getCurrentState());
    }

    @Test
    void testTimeMinusShortensThePhaseAndMovesOnWhenItRunsOut() {
        join("admin", true, "admin", 0, 0);
        setLocations();
        cmd("admin", "/startgame 1");
        // From the 60-second lobby, removing 45 seconds leaves 15 on the server, and the admin's
        // client is synced to the same value.
        assertEquals(1, cmd("admin", "/testtimeminus 45"));
        assertEquals("Removed 45s from current timer.", lastChat("admin"));
        assertEquals(15, timer().getRemainingSeconds());
        assertEquals(15, CaptureOfZonesClient.getClientTimerManager().getRemainingSeconds(), "the admin's client is synced");
        // Removing the last 15 seconds moves both server and client on to waiting.
        cmd("admin", "/testtimeminus 15");
        assertEquals(GameState.WAITING, timer().getCurrentState());
        assertEquals(GameState.WAITING, CaptureOfZonesClient.getClientTimerManager().getCurrentState());
        // Removing 61 seconds in the waiting phase is refused with result 0.
        assertEquals(0, cmd("admin", "/testtimeminus 61"));
    }

    @Test
    void stopGameResetsAndReturnPlayersSendsTeamsToTheirBases() throws Exception {
        join("admin", true, null, 0, 0);
        setLocations();
        cmd("admin", "/setpointzc 1 10 10 30");
        join("rose", false, "red", 0, 0);
        join("bill", false, "blue", 0, 0);
        cmd("admin", "/startgame 5");
        // A plain stop resets the timer and points to grey at 0. It also marks the autostart file
        // as not started while keeping the last length, and moves no players.
        assertEquals(1, cmd("admin", "/stopgame"));
        assertEquals("Game stopped! Timer reset to 00:00:00.", lastChat("admin"));
        assertEquals(GameState.IDLE, timer().getCurrentState());
        assertEquals("grey", points().getPointById(1).getTeamOwner());
        assertEquals(0.0, points().getPointById(1).getProgress());
        assertEquals("{\"everStarted\":false,\"lastGameMinutes\":5}", file("zoneconquest_autostart.json"));
        assertEquals(0, host.player("rose").m_20185_());

        cmd("admin", "/startgame 5");
        // With returnplayers, each team member is sent to their own base and the message counts
        // each team.
        assertEquals(1, cmd("admin", "/stopgame returnplayers"));
        assertEquals("Game stopped! Red team (1) and Blue team (1) returned to bases.", lastChat("admin"));
        assertEquals(200, host.player("rose").m_20185_());
        assertEquals(400, host.player("bill").m_20185_());
        assertEquals(GameState.IDLE, timer().getCurrentState());
    }
}
