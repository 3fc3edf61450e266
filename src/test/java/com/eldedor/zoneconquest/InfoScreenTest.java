/*
 * Opens and closes the info screen by command and by key, and checks how it interacts with the
 * points list, which the '-' key opens.
 */
package com.eldedor.zoneconquest;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class InfoScreenTest extends GameTest {
    @Test
    void theInfoScreenOpensByCommandOrKeyAndClosesByKeyOrEscape() {
        join("alice", true, null, 0, 0);
        cmd("alice", "/cozinfozc");
        assertInstanceOf(InfoScreen.class, host.client.f_91080_);
        assertTrue(drawn("Press O or Esc to close this window."));
        // The O key toggles the screen. The closing takes effect on the next tick.
        host.press('O');
        host.tick();
        assertNull(host.client.f_91080_);

        host.press('-');
        host.tick();
        assertTrue(ListPointsHUD.isVisible());
        host.press('O');
        host.tick();
        assertInstanceOf(InfoScreen.class, host.client.f_91080_);
        // Opening the info screen hides the points list.
        assertFalse(ListPointsHUD.isVisible(), "the list is hidden under the info screen");
        // Pressing key code 256 closes the screen with no tick in between.
        host.press(256);
        assertNull(host.client.f_91080_);
    }
}
