/*
 * Drives the admin points list through key presses, scrolling and clicks on positions read back
 * from frame records. The list must show each point with its owner and lock, and its buttons must
 * teleport to a point or delete it. Scrolling must stop at both ends, and clicks between buttons
 * must do nothing. ListPointsHUD visibility is static, so each test hides it afterwards.
 */
package com.eldedor.zoneconquest;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ListPointsTest extends GameTest {
    /**
     * Key codes passed to host.press and used as the keys they are named for.
     */
    static final int MINUS = 45, UP = 265, DOWN = 264, ESCAPE = 256;

    @AfterEach
    void close() {
        // Visibility is shared static state, so leaving it set would affect the next test.
        ListPointsHUD.setVisible(false);
    }

    /** Where the frame drew a button's label, as x and y of the button row. */
    int[] button(String label, int row) {
        // Takes the row-th text record that draws exactly this label and pulls x and y from its
        // "at x,y" part.
        String line = frame().stream().filter(d -> d.startsWith("text \"" + label + "\"")).toList().get(row);
        String[] xy = line.replaceAll(".* at (-?\\d+),(-?\\d+) .*", "$1 $2").split(" ");
        return new int[] { Integer.parseInt(xy[0]), Integer.parseInt(xy[1]) };
    }

    List<String> rows() {
        // List rows are text records that start with a formatting code followed by "[id]".
        return frame().stream().filter(d -> d.matches("text \"\u00a7.\\[\\d+].*")).toList();
    }

    @Test
    void theListShowsEveryPointAndItsButtonsMoveAndDelete() throws Exception {
        // Point 1 is created at alice's spot, 10.5, 20.5, and point 2 at 40, 0, which is then
        // locked for blue.
        join("alice", true, "blue_team", 10.5, 20.5);
        cmd("alice", "/setpointzc 1 10 10 30");
        host.move("alice", 40, 64, 0);
        cmd("alice", "/setpointzc 2 10 10 30");
        points().getPointById(2).setLockedForBlue(true);
        host.move("alice", 300, 64, 300);
        // Alice moves away from both points, and the ticks let the client receive the points
        // before the list opens.
        host.tick(10);

        cmd("alice", "/listpointszc");
        assertTrue(drawn("Capture Points List"));
        List<String> rows = rows();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).contains("[1] X: 10.5 Y: 64.0 Z: 20.5 | Owner: Grey\""), rows.get(0));
        assertTrue(rows.get(1).contains("(LOCKED)"), rows.get(1));
        assertFalse(host.client.f_91067_.m_91600_(), "the mouse is free while the list is open");

        int[] move = button("\u00a7aMove", 0);
        host.click(move[0], move[1]);
        // Move teleports to the point's x and z, one block above its y of 64, and closes the list,
        // which grabs the mouse again.
        ServerPlayerPosition.assertAt(host.player("alice"), 10.5, 65, 20.5);
        assertFalse(drawn("Capture Points List"));
        assertTrue(host.client.f_91067_.m_91600_());

        host.press(MINUS);
        host.tick();
        int[] delete = button("\u00a7cDelete", 1);
        // Deleting the second row removes point 2 from the saved file at once. The list shows only
        // point 1 after the sync ticks.
        host.click(delete[0], delete[1]);
        assertFalse(file(POINTS_FILE).contains("\"id\":2,"));
        host.tick(10);
        rows = rows();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("[1]"));

        host.press(ESCAPE);
        assertFalse(drawn("Capture Points List"));
    }

    @Test
    void scrollingStopsAtBothEndsAndButtonsHitTheirEdgesOnly() {
        join("alice", true, null, 0, 0);
        // Twelve points, 100 blocks apart, with ten rows visible give 12 - 10 + 1 = 3 scroll
        // positions.
        for (int id = 1; id <= 12; id++) {
            host.move("alice", id * 100, 64, 0);
            cmd("alice", "/setpointzc " + id + " 4 4 30");
        }
        host.press(MINUS);
        host.tick();
        assertEquals(10, rows().size());
        assertTrue(drawn("Scroll: 1/3"));
        host.scroll(1);
        assertTrue(drawn("Scroll: 1/3"));
        // Scrolling up at the top stays at 1/3, and the down key at the bottom stays at 3/3, when
        // row one is point 3.
        for (int i = 0; i < 3; i++) host.scroll(-1);
        assertTrue(drawn("Scroll: 3/3"));
        host.press(DOWN);
        assertTrue(drawn("Scroll: 3/3"));
        assertTrue(rows().get(0).contains("[3]"));
        host.press(UP);
        assertTrue(drawn("Scroll: 2/3"));

        int[] move = button("\u00a7aMove", 0);
        // Puts the Move button's left edge half of (70 - 24) left of its label, from a 70-wide
        // button and a 24-wide label.
        int left = move[0] - (70 - 24) / 2;
        host.click(left + 71, move[1]);
        // Alice was last moved to point 12 at x 1200, and a click one pixel past the Move button
        // leaves her there.
        assertEquals(100 * 12, host.player("alice").m_20185_(), "between the buttons: nothing");
        host.click(left + 70, move[1]);
        // The pixel at left + 70 still hits Move. At 2/3 the first row is point 2, at x 200.
        ServerPlayerPosition.assertAt(host.player("alice"), 200, 65, 0);

        host.press(MINUS);
        host.tick();
        host.scroll(-1);
        host.scroll(-1);
        for (int id = 2; id <= 12; id++) cmd("alice", "/delpointzc " + id);
        // Deleting eleven points while scrolled to the bottom must still leave the remaining point
        // visible.
        assertEquals(1, rows().size(), "points deleted while scrolled down");
    }

    @Test
    void onlyAdminsOpenTheListWithTheKey() {
        // Bob is not an operator, so the key leaves the list hidden.
        join("bob", false, null, 0, 0);
        host.press(MINUS);
        host.tick();
        assertFalse(ListPointsHUD.isVisible());
    }
}
