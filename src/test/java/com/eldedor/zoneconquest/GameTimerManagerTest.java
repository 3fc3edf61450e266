/*
 * Unit tests of GameTimerManager on its own, with no world or host, driving the phase methods and
 * the second counter directly. The phases run in order from idle to the lobby wait, then waiting,
 * then playing. Calls that skip a phase leave the state unchanged. The lobby and the waiting phase
 * each last 60 seconds, while the playing phase lasts the minutes passed to startGame.
 * decreaseRemainingSeconds moves the timer on when a phase reaches zero, but never ends the game
 * itself. The last test covers the setters the client uses to follow server syncs, and the time
 * format.
 */
package com.eldedor.zoneconquest;

import static org.junit.jupiter.api.Assertions.*;

import com.eldedor.zoneconquest.GameTimerManager.GameState;

import org.junit.jupiter.api.Test;

class GameTimerManagerTest {
    @Test
    void phasesMoveOnlyInOrder() {
        GameTimerManager t = new GameTimerManager();
        // From idle, neither startWaiting nor startPlaying changes the state.
        t.startWaiting();
        t.startPlaying();
        assertEquals(GameState.IDLE, t.getCurrentState());
        assertEquals(0, t.getRemainingSeconds());
        // Any start begins with a 60-second lobby, whatever the length. startPlaying from the
        // lobby is ignored.
        t.startGame(2);
        t.startPlaying();
        assertEquals(GameState.LOBBYWAIT, t.getCurrentState());
        assertEquals(60, t.getRemainingSeconds());
        assertFalse(t.hasLobbywaitExpired(), "not counting before activation");
        t.startWaiting();
        assertEquals(GameState.WAITING, t.getCurrentState());
        t.startPlaying();
        // The playing phase gets the full game length: 2 minutes is 120 seconds.
        assertEquals(120, t.getRemainingSeconds());
        t.stopGame();
        assertEquals(GameState.IDLE, t.getCurrentState());
    }

    @Test
    void decreasingShortensEachPhaseAndMovesOnWhenItRunsOut() {
        GameTimerManager t = new GameTimerManager();
        // Removing seconds while idle does nothing.
        t.decreaseRemainingSeconds(10);
        assertEquals(GameState.IDLE, t.getCurrentState());
        t.startGame(1);
        t.decreaseRemainingSeconds(0);
        assertEquals(60, t.getRemainingSeconds());
        // The lobby's stored 60 seconds can be cut to 10 before it is counting, and cutting the
        // rest moves on to waiting.
        t.decreaseRemainingSeconds(50);
        assertEquals(10, t.getRemainingSeconds(), "the stored lobby time, not yet counting");
        t.decreaseRemainingSeconds(10);
        assertEquals(GameState.WAITING, t.getCurrentState());

        t = new GameTimerManager();
        t.startGame(1);
        t.activateLobbywait();
        t.decreaseRemainingSeconds(59);
        assertEquals(1, t.getRemainingSeconds());
        t.decreaseRemainingSeconds(1);
        assertEquals(GameState.WAITING, t.getCurrentState());
        // Waiting also lasts 60 seconds, so removing 60 reaches playing.
        t.decreaseRemainingSeconds(60);
        assertEquals(GameState.PLAYING, t.getCurrentState());
        // Removing 61 from a one-minute game stops at 0 and sets the expired flag, but the state
        // stays playing.
        t.decreaseRemainingSeconds(61);
        assertEquals(GameState.PLAYING, t.getCurrentState(), "the game's end is the caller's to act on");
        assertTrue(t.hasGameExpired());
        assertEquals(0, t.getRemainingSeconds(), "never below zero");
    }

    @Test
    void theNextGameGetsAFullLobbyAfterAShortenedOrStoppedOne() {
        GameTimerManager t = new GameTimerManager();
        t.startGame(1);
        t.decreaseRemainingSeconds(50);
        t.stopGame();
        t.startGame(1);
        assertEquals(60, t.getRemainingSeconds(), "a shortened lobby does not carry over");
        t.activateLobbywait();
        t.stopGame();
        // A lobby sync after a stop starts the next lobby again from 60 seconds.
        t.syncLobbywaitState(true);
        assertEquals(60, t.getRemainingSeconds(), "the next lobby counts from its sync");
    }

    @Test
    void theClientFollowsEachSyncForm() {
        GameTimerManager client = new GameTimerManager();
        assertFalse(client.hasRemoteSync());
        // Any of these sync setters marks the timer as following the server, and clearRemoteSync
        // undoes that.
        client.setLobbywaitRemainingSeconds(15);
        assertTrue(client.hasRemoteSync());
        assertEquals(15, client.getRemainingSeconds());
        client.syncLobbywaitActiveWithRemaining(10);
        assertTrue(client.isLobbywaitActive());
        assertEquals(10, client.getRemainingSeconds());
        client.syncWaitingState(20);
        assertEquals(GameState.WAITING, client.getCurrentState());
        assertEquals(20, client.getRemainingSeconds());
        client.syncPlayingState(3600);
        assertEquals(3600, client.getRemainingSeconds(), "longer than the client's default game");
        client.clearRemoteSync();
        assertFalse(client.hasRemoteSync());
        // 90125 seconds is 25 × 3600 + 2 × 60 + 5, and the hours do not wrap at 24.
        assertEquals("25:02:05", GameTimerManager.formatTime(90125));
    }
}
