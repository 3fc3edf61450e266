/*
 * Drives the client HUD through frame records, which are text lines describing each draw call. It
 * checks the slide-in icon for the zone the player stands in, and how the icon frame is picked
 * from progress. It also checks the row of icons drawn when showAllPoints is set, the config
 * screen that toggles that setting, and the border dust particles traced every sixty client ticks.
 * CaptureHUDConfig.showAllPoints is static and shared across tests, so each test that sets it puts
 * it back to false.
 */
package com.eldedor.zoneconquest;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;

import org.junit.jupiter.api.Test;

class ClientHudTest extends GameTest {
    /**
     * Each call renders a new frame. The slide tests wait on the wall clock with Thread.sleep
     * between frames for an animation to finish.
     */
    List<String> blits() {
        return frame().stream().filter(d -> d.startsWith("blit")).toList();
    }

    @Test
    void theIconOfTheZoneThePlayerStandsInSlidesInAndOut() throws Exception {
        join("alice", true, "blue", 50, 50);
        cmd("alice", "/setpointzc 7 10 10 10");
        host.move("alice", 0, 64, 0);
        // Renders once after leaving the zone, so the sleep that follows lets the slide-out
        // complete before the check.
        blits();
        Thread.sleep(1100);
        assertEquals(List.of(), blits(), "outside every zone");

        host.move("alice", 50, 64, 50);
        host.tick(30);
        List<String> first = blits();
        assertEquals(2, first.size());
        // Right after entering, the 26 by 26 icon sits at x 467 with y between -20 and -30, still
        // above the top edge.
        assertTrue(first.get(0).matches("blit zoneconquest:textures/ui/blue.png \\[96x96] at 467,-(2\\d|30) size 26x26 .*"), first.get(0));
        assertTrue(first.get(1).contains("numbers.png [160x160] at 467,-"), "id 7 is cell 6");
        // With 32-pixel cells on the 160-pixel number sheet, five to a row, cell 6 lies at column
        // 1, row 1, which gives uv 32,32.
        assertTrue(first.get(1).contains("uv 32,32 "), "id 7 is cell 6");
        Thread.sleep(1100);
        // Once the slide has finished, the icon rests at y 10.
        assertTrue(blits().get(0).contains(" at 467,10 "), "slid in");

        host.move("alice", 0, 64, 0);
        host.tick(10);
        // Ten ticks after leaving, both blits are still drawn while the icon slides out.
        assertEquals(2, blits().size(), "sliding out");
        Thread.sleep(1100);
        assertEquals(List.of(), blits());
    }

    @Test
    void theFrameFollowsTheProgressAndShowAllPointsDrawsARow() {
        // Uses a separate manager passed straight to render, not the world's manager. The seven
        // points sit 1000 blocks apart along x.
        CapturePointManager manager = new CapturePointManager();
        // The values sit on either side of the frame steps: 11.9 against 12, 99.9 against 100,
        // plus the grey value 0 and the red value -100.
        double[] progress = { 0, 11.9, 12, 50, 99.9, 100, -100 };
        for (int i = 0; i < progress.length; i++) {
            CapturePoint p = new CapturePoint(i + 1, 1000 * i, 64, 0, 10, 10, 50, 30, "grey", "square");
            p.setProgress(progress[i]);
            manager.addPoint(p);
        }
        join("alice", false, null, 5000, 0);
        // The setting is set only around the render call and reset right after, so later tests see
        // false.
        CaptureHUDConfig.showAllPoints = true;
        GuiGraphics g = new GuiGraphics();
        CaptureHUDOverlay.render(g, host.client.f_91074_, manager);
        CaptureHUDConfig.showAllPoints = false;
        // Drops the number blits, leaving one icon per point in x order.
        List<String> icons = g.drawn.stream().filter(d -> !d.contains("numbers")).toList();
        assertEquals(7, icons.size());
        assertTrue(icons.get(0).contains("grey.png [32x32] at 386,10 size 20x20 uv 0,0 32x32 of 32x32"), icons.get(0));
        // Icons step 28 pixels apart (20 wide plus 8), so the sixth icon is at 386 + 5 × 28 = 526.
        // The frame goes from uv 0,0 below 12 to 32,0 at 12, 32,32 at 50, 32,64 at 99.9, and 64,64
        // at full capture for either team.
        String[] expected = { null, "blue.png [96x96] at 414,10 size 20x20 uv 0,0 ", "uv 32,0 ", "uv 32,32 ", "uv 32,64 ", "blue.png [96x96] at 526,10 size 20x20 uv 64,64 ", "red.png [96x96] at 554,10 size 20x20 uv 64,64 " };
        for (int i = 1; i < expected.length; i++) assertTrue(icons.get(i).contains(expected[i]), icons.get(i));
    }

    @Test
    void toggledInTheConfigScreenShowAllPointsChangesTheHud() {
        join("alice", true, null, 0, 0);
        cmd("alice", "/setpointzc 1 10 10 30");
        cmd("alice", "/setpointzc 2 10 10 30");
        host.move("alice", 500, 64, 500);
        host.openConfig();
        List<String> screen = frame();
        assertTrue(screen.stream().anyMatch(d -> d.startsWith("text \"Zone Conquest Settings\"")), screen.toString());
        String entry = screen.stream().filter(d -> d.contains("Show all points: false")).findFirst().orElseThrow();
        // Reads the y of the "Show all points" entry from its "at x,y" part so the click lands on
        // it.
        int y = Integer.parseInt(entry.replaceAll(".* at \\d+,(\\d+) .*", "$1"));
        host.click(480, y + 2);
        assertTrue(drawn("Show all points: true"));
        // The toggle shows on screen at once, but the static setting changes only when the screen
        // closes.
        assertFalse(CaptureHUDConfig.showAllPoints, "saved only on close");

        host.press(256);
        assertNull(host.client.f_91080_);
        assertTrue(CaptureHUDConfig.showAllPoints);
        // Alice stands far from both points, so the two grey 20 by 20 icons come only from the
        // show-all row.
        assertEquals(2, blits().stream().filter(d -> d.contains("grey.png") && d.contains("size 20x20")).count());
        // Puts the shared static back to false for the other tests.
        CaptureHUDConfig.showAllPoints = false;
    }

    @Test
    void everySixtyClientTicksDustTracesEachBorderInItsOwnersColour() {
        join("alice", true, null, 500, 500);
        cmd("alice", "/setpointzc 1 10 10 30");
        host.move("alice", 0, 64, 100);
        cmd("alice", "/setpointzc 2 7 7 30");
        points().getPointById(1).setTeamOwner("blue");
        host.move("alice", 500, 64, 500);
        ClientLevel level = host.client.f_91073_;
        // Ticks until the first particles appear, then clears them, so the test lines up with the
        // sixty-tick cycle.
        for (int i = 0; i < 60 && level.particles.isEmpty(); i++) host.tick();
        level.particles.clear();
        host.tick(59);
        assertEquals(0, level.particles.size());
        host.tick(1);
        // Point 1 is blue and 10 wide: 6 spots on each of 4 sides, two particles a spot, makes 48.
        assertEquals(48, count(level, 0.2f, 0.4f, 1.0f), "6 spots on each of 4 sides, two particles a spot");
        // Point 2 is grey and 7 wide: 4 spots × 4 sides × 2 makes 32, so each cycle emits 80
        // particles in all.
        assertEquals(32, count(level, 0.5f, 0.5f, 0.5f), "width 7: spots at -3, -1, 1, 3");
        assertTrue(level.particles.stream().allMatch(s -> s.y() == 64.25));
        host.tick(60);
        // Another sixty ticks adds a second cycle of 80, for 160 in total.
        assertEquals(160, level.particles.size());
    }

    /**
     * Compares the colour components with exact float equality, so the expected values must be the
     * same float literals the dust options were built with.
     */
    long count(ClientLevel level, float r, float g, float b) {
        return level.particles.stream().map(s -> ((DustParticleOptions) s.options()).color())
                .filter(c -> c.x == r && c.y == g && c.z == b).count();
    }
}
