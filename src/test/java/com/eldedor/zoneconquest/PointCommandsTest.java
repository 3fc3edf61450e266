/*
 * Exercises the point admin commands: creating, deleting and editing points, and stopping or
 * resuming captures. Each test runs a command as a player, then checks its status and chat reply,
 * the server's point manager, the saved points file and the client's copy. That follows one
 * command through to storage and to the sync that reaches clients.
 */
package com.eldedor.zoneconquest;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PointCommandsTest extends GameTest {
    /**
     * Reads the client-side manager, so a value seen here shows the sync arrived, not only the
     * server change.
     */
    CapturePoint clientPoint(int id) {
        return CaptureOfZonesClient.getClientManager().getPointById(id);
    }

    @Test
    void setPointCreatesAGreyPointOnTheGroundSavedAndSynced() throws Exception {
        join("alice", true, null, 3.5, -7.25);
        // The player stands at y 70.2 while the point ends up at y 64, showing the command places
        // the point on the ground below and not at the player's height.
        host.move("alice", 3.5, 70.2, -7.25);
        // The arguments are id, width, length and capture seconds, as the later width 10, length
        // 12 and edit checks show.
        assertEquals(1, cmd("alice", "/setpointzc 1 10 12 30"));
        assertEquals("Point 1 created!", lastChat("alice"));
        CapturePoint saved = points().getPointById(1);
        assertEquals(3.5, saved.getX());
        assertEquals(64.0, saved.getY(), "the ground under the player");
        assertEquals(-7.25, saved.getZ());
        assertTrue(file(POINTS_FILE).contains("\"id\":1"));
        assertEquals("grey", clientPoint(1).getTeamOwner());
        assertEquals(12.0, clientPoint(1).getLength());

        assertEquals(0, cmd("alice", "/setpointzc 1 5 5 5"));
        assertEquals("Point 1 already exists!", lastChat("alice"));
        assertEquals(10.0, points().getPointById(1).getWidth());
    }

    @Test
    void commandsNeedPermissionAndCheckTheirArguments() {
        join("bob", false, null, 0, 0);
        // Without permission the command is filtered out, so the player sees it as unknown rather
        // than refused, and nothing is stored.
        assertEquals(0, cmd("bob", "/setpointzc 1 10 10 30"));
        assertTrue(lastChat("bob").startsWith("Unknown command"));
        assertTrue(points().getPoints().isEmpty());

        join("alice", true, null, 0, 0);
        // 21 is over the id bound of 20, and the argument parser rejects it before the command
        // body runs.
        assertEquals(0, cmd("alice", "/setpointzc 21 10 10 30"));
        assertEquals("Integer must not be more than 20, found 21", lastChat("alice"));
        assertTrue(points().getPoints().isEmpty());
    }

    @Test
    void deletePointRemovesSavesAndSyncs() throws Exception {
        join("alice", true, null, 0, 0);
        cmd("alice", "/setpointzc 1 10 10 30");
        cmd("alice", "/setpointzc 2 10 10 30");
        assertEquals(1, cmd("alice", "/delpointzc 1"));
        assertEquals("Point 1 deleted!", lastChat("alice"));
        assertNull(clientPoint(1));
        assertNotNull(clientPoint(2));
        // The trailing comma keeps this check from matching a longer id that begins with 1.
        assertFalse(file(POINTS_FILE).contains("\"id\":1,"));

        assertEquals(0, cmd("alice", "/delpointzc 1"));
        assertEquals("Point 1 does not exist!", lastChat("alice"));
    }

    @Test
    void pointEditChangesSizeAndCaptureTime() throws Exception {
        join("alice", true, null, 0, 0);
        cmd("alice", "/setpointzc 4 10 10 30");
        assertEquals(1, cmd("alice", "/pointeditzc 4 20 40 90"));
        assertEquals("Point 4 updated!", lastChat("alice"));
        assertEquals(20.0, clientPoint(4).getWidth());
        assertEquals(40.0, clientPoint(4).getLength());
        assertEquals(90, clientPoint(4).getCaptureTimeSeconds());
        assertTrue(file(POINTS_FILE).contains("\"captureTimeSeconds\":90"));
        assertEquals(0, cmd("alice", "/pointeditzc 5 20 40 90"));
        assertEquals("Point 5 does not exist!", lastChat("alice"));
    }

    @Test
    void captureStatusStopFreezesProgressAndResumeLetsItMove() throws Exception {
        join("alice", true, "red_team", 0, 0);
        cmd("alice", "/setpointzc 1 10 10 30");
        assertEquals(1, cmd("alice", "/capturestatuszc stop"));
        assertEquals("Captures stopped!", lastChat("alice"));
        assertTrue(CaptureOfZonesClient.getClientManager().isCapturesStopped());
        assertTrue(file(POINTS_FILE).contains("\"capturesStopped\":true"));
        // 70 ticks is 3.5 s at 20 ticks a second, which the resume check below shows is enough for
        // progress to move when captures run.
        host.tick(70);
        assertEquals(0.0, points().getPointById(1).getProgress());

        cmd("alice", "/capturestatuszc resume");
        assertFalse(CaptureOfZonesClient.getClientManager().isCapturesStopped());
        host.tick(70);
        // Alice stands where the point was made, so her red team is inside it once captures
        // resume.
        assertTrue(points().getPointById(1).getProgress() < 0, "red moves progress down");
    }
}
