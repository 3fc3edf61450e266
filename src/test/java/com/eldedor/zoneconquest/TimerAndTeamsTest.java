/*
 * Checks the game timer on the Tab overlay and how team changes, joins and leaves act on a running
 * game. The timer is found in the recorded frame by its bold hh:mm:ss text, colour and position.
 * Teleports are checked by the player's x, and some phases are forced on the timer directly rather
 * than waited out.
 */
package com.eldedor.zoneconquest;

import static org.junit.jupiter.api.Assertions.*;

import com.eldedor.zoneconquest.GameTimerManager.GameState;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TimerAndTeamsTest extends GameTest {
    static final int TAB = 258;

    /**
     * Runs after every test, so Tab is not left pressed when a test ends early.
     */
    @AfterEach
    void releaseTab() {
        host.release(TAB);
    }

    List<String> timerText() {
        return frame().stream().filter(d -> d.matches("text \"\u00a7l\\d\\d:\\d\\d:\\d\\d\" .*")).toList();
    }

    @Test
    void whileTabIsHeldTheTimerShowsAndAGreyPlayerHasItCleared() {
        join("rose", false, "red", 0, 0);
        join("admin", true, null, 0, 0);
        setLocations();
        cmd("admin", "/startgame 1");
        host.tick();
        assertEquals(List.of(), timerText(), "only while Tab is held");
        host.press(TAB);
        assertEquals(List.of("text \"\u00a7l00:01:00\" at 871,10 #FFFFFF"), timerText());

        // Taking 60 s off a one-minute game moves it on to WAITING.
        cmd("admin", "/testtimeminus 60");
        assertTrue(timerText().get(0).endsWith("#FFFF00"), "WAITING is yellow");
        host.release(TAB);
        assertEquals(List.of(), timerText());
        host.press(TAB);

        // With no team the player is grey, and the timer is cleared on the next tick.
        host.team("rose", null);
        host.tick();
        assertEquals(List.of(), timerText());
    }

    @Test
    void aPlayerChangingTeamMidGameGetsTheTimerAndIsMovedByThePhase() throws Exception {
        join("admin", true, null, 0, 0);
        setLocations();
        join("rose", false, null, 0, 0);
        // The recorded frames and client state are rose's from here on.
        host.playAs("rose");
        cmd("admin", "/startgame 5");
        timer().startWaiting();
        timer().startPlaying();
        host.tick();
        host.press(TAB);
        assertEquals(List.of(), timerText(), "grey");

        // Joining a team mid-game teleports her to that team's base for the current phase and
        // sends her the timer, green while PLAYING.
        host.team("rose", "red_team");
        host.tick();
        assertEquals(200, host.player("rose").m_20185_(), "to the red base while PLAYING");
        assertTrue(timerText().get(0).contains("00:05:00\" at 871,10 #00FF00"), timerText().toString());

        host.team("rose", "blue_team");
        host.tick();
        assertEquals(400, host.player("rose").m_20185_());
        // A team other than red or blue counts as grey and clears the timer.
        host.team("rose", "nobody");
        host.tick();
        assertEquals(List.of(), timerText());
    }

    @Test
    void aJoiningPlayerGetsPointsAndTimerAndIsMovedByThePhase() {
        join("admin", true, null, 0, 0);
        assertEquals("Server started/restarted, game not started", lastChat("admin"));
        setLocations();
        cmd("admin", "/setpointzc 3 10 10 30");
        join("rose", false, "red", 0, 0);
        host.playAs("rose");
        cmd("admin", "/startgame 5");
        timer().startWaiting();
        host.leave("rose");
        // Clearing the client's points and timer makes the rejoin show that the server sends both
        // again.
        CaptureOfZonesClient.getClientManager().setPoints(null);
        CaptureOfZonesClient.getClientTimerManager().stopGame();

        ServerPlayerPosition.assertAt(host.join("rose", false), 100, 64, 0);
        assertNotNull(CaptureOfZonesClient.getClientManager().getPointById(3));
        assertEquals(GameState.WAITING, CaptureOfZonesClient.getClientTimerManager().getCurrentState());

        host.leave("admin");
        join("admin", true, null, 0, 0);
        assertFalse(chat("admin").stream().anyMatch(l -> l.startsWith("Server started")), "only the first login hears it");
    }

    @Test
    void aPlayerLeavingMayStartTheLobbyCountdown() {
        join("admin", true, null, 0, 0);
        setLocations();
        join("rose", false, "red", 0, 0);
        join("bill", false, "blue", 0, 0);
        cmd("admin", "/startgame 5");
        assertFalse(timer().isLobbywaitActive());
        // With admin gone, only rose and bill remain, one per team, and the lobby countdown
        // starts.
        host.leave("admin");
        assertTrue(timer().isLobbywaitActive());
        assertEquals("Teams ready! LOBBYWAIT timer started (1 minute)", lastChat("rose"));
    }
}
