/*
 * Tests how capture progress on CapturePoint moves when real players, joined into teams through
 * the GameTest helpers, stand inside a zone. Progress toward blue is positive, progress toward red
 * is negative, and each point stops at plus or minus 100. Most tests register points directly and
 * call the manager's tick through tickPoints. The first test instead goes through the command and
 * full host ticks, so it can also check the client sound. Between them the tests pin down capture
 * speed by head count, the order red must take points in, the blue lock, and decay of an empty
 * zone.
 */
package com.eldedor.zoneconquest;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CaptureTest extends GameTest {
    /**
     * Builds a point at x, 64, 0 with size 10 by 10, passing 50 and 70 as they stand, with the
     * given owner and the "square" shape. It sets the starting progress, registers the point with
     * the world's manager and returns it so the test can read it directly.
     */
    CapturePoint point(int id, double x, double progress, String owner) {
        CapturePoint p = new CapturePoint(id, x, 64, 0, 10, 10, 50, 70, owner, "square");
        p.setProgress(progress);
        points().addPoint(p);
        return p;
    }

    /**
     * Calls only the manager's tick on the overworld, not host.tick, so one call moves capture
     * progress by exactly one step.
     */
    void tickPoints(int times) {
        for (int i = 0; i < times; i++) points().tick(host.overworld);
    }

    @Test
    void aTeamStandingInAZoneCapturesItAndHearsTheSound() {
        // The team is named "Red_Team", yet the assertions expect the owner string "red".
        join("alice", true, "Red_Team", 0, 0);
        cmd("alice", "/setpointzc 1 10 10 1");
        // Twenty-one full ticks with one red player in the zone are enough to drive progress to
        // -100.
        host.tick(21);
        CapturePoint p = points().getPointById(1);
        assertEquals(-100.0, p.getProgress());
        assertEquals("red", p.getTeamOwner());
        assertEquals("red", p.getLastCapturer());
        assertTrue(p.getCaptureTime() > 0);
        assertTrue(p.isLockedForBlue());
        // Exactly one capture sound reaches the client.
        assertEquals(1, host.client.f_91073_.sounds.stream().filter("zoneconquest:capture"::equals).count());

        // Seventy more ticks while the owner stays red must add no further sound.
        host.tick(70);
        assertEquals(1, host.client.f_91073_.sounds.size(), "no sound while the owner stays the same");
    }

    @Test
    void speedFollowsTheDifferenceInNumbersAndEqualNumbersHold() {
        point(1, 0, 0, "grey");
        point(2, 100, 0, "grey");
        // Point 1 has three blue players against one red. Point 2 holds a single blue player.
        for (String n : new String[] { "b1", "b2", "b3" }) join(n, false, "blue", 0, 0);
        join("r1", false, "red", 0, 0);
        join("b4", false, "blue", 100, 0);
        tickPoints(1);
        // One blue player moves progress 0.5 a tick, as point 2 shows. At point 1 the surplus of
        // two gives 1.0.
        assertEquals(1.0, points().getPointById(1).getProgress(), 1e-9, "two more blue: twice 700 / 1400");
        assertEquals(0.5, points().getPointById(2).getProgress(), 1e-9);

        // The two extra red players make it three against three at point 1, so progress holds at
        // 1.0 and the point stays grey.
        join("r2", false, "red", 0, 0);
        join("r3", false, "red", 0, 0);
        tickPoints(1);
        assertEquals(1.0, points().getPointById(1).getProgress(), 1e-9, "three against three");
        assertEquals("grey", points().getPointById(1).getTeamOwner());
    }

    @Test
    void redTakesPointNOnlyWhilePointNMinusOneIsRed() {
        CapturePoint first = point(1, 0, 0, "grey");
        CapturePoint second = point(2, 100, 0, "grey");
        // Point 5 has no point 4 before it, so red can never start taking it.
        CapturePoint lonely = point(5, 200, 0, "grey");
        join("r1", false, "red", 100, 0);
        join("r2", false, "red", 200, 0);
        tickPoints(1);
        assertEquals(0.0, second.getProgress());
        assertEquals(0.0, lonely.getProgress(), "point 4 does not exist");

        // Once point 1 is red, a single red player moves point 2 by -0.5 in one tick.
        first.setTeamOwner("red");
        tickPoints(1);
        assertEquals(-0.5, second.getProgress(), 1e-9);
    }

    @Test
    void aRedCaptureLocksThePointForBlue() {
        // Starting at -99.8, one red step of -0.5 would reach -100.3. The assertion at the end
        // expects progress clamped at -100 and the point captured.
        CapturePoint p = point(1, 0, -99.8, "grey");
        join("r1", false, "red", 0, 0);
        tickPoints(1);
        assertTrue(p.isLockedForBlue());
        // After r1 switches to blue, three ticks must neither lift the red-captured point off -100
        // nor change its owner.
        host.team("r1", "blue");
        tickPoints(3);
        assertEquals(-100.0, p.getProgress());
        assertEquals("red", p.getTeamOwner());
    }

    @Test
    void anEmptyZoneDecaysToGreyButNotWhileWaitingOrPlaying() {
        CapturePoint half = point(1, 0, 40, "grey");
        CapturePoint full = point(2, 100, 100, "blue");
        // startGame followed by startWaiting puts the timer in the waiting phase. No decay is
        // expected there or in the playing phase.
        timer().startGame(5);
        timer().startWaiting();
        tickPoints(1);
        assertEquals(40.0, half.getProgress());
        timer().startPlaying();
        tickPoints(1);
        assertEquals(40.0, half.getProgress());

        // With the game stopped, an empty zone decays 0.5 a tick. Forty becomes 39.5, and 79 more
        // ticks (another 39.5) reach exactly 0, where the owner turns grey.
        timer().stopGame();
        tickPoints(1);
        assertEquals(39.5, half.getProgress(), 1e-9);
        tickPoints(79);
        assertEquals(0.0, half.getProgress());
        assertEquals("grey", half.getTeamOwner());
        // A zone fully captured by blue at 100 does not decay.
        assertEquals(100.0, full.getProgress(), "a full capture stays");
        assertEquals("blue", full.getTeamOwner());
    }
}
