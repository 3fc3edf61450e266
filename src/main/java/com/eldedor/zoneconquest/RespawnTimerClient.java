/*
 * Client-side countdown: start records an end time some seconds ahead, and getRemainingSeconds
 * derives whole seconds left from the clock until stop hides it.
 */
package com.eldedor.zoneconquest;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class RespawnTimerClient {
    private static long endMillis = 0L;
    private static boolean visible = false;

    public static void start(int seconds) {
        endMillis = System.currentTimeMillis() + seconds * 1000L;
        visible = true;
    }

    public static void stop() {
        visible = false;
    }

    public static boolean isVisible() {
        return visible;
    }

    public static int getRemainingSeconds() {
        if (!visible) return 0;
        long rem = endMillis - System.currentTimeMillis();
        // Rounds up, so 1,500 ms left reads 2, and it reaches 0 only at or after the end time;
        // negative values clamp to 0.
        int s = (int) Math.ceil(rem / 1000.0);
        return Math.max(0, s);
    }
}
