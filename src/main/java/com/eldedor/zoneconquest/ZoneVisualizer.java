package com.eldedor.zoneconquest;

import net.minecraft.server.level.ServerLevel;

/**
 * Callers may invoke these at any time; neither touches the world or the point argument.
 */
public class ZoneVisualizer {

    /**
     * Zone borders are not rendered; this method does nothing.
     */
    public static void spawnZoneBorder(ServerLevel world, CapturePoint point) {
    }

    /**
     * Zone borders are not rendered; this method does nothing.
     */
    public static void removeZoneBorder(ServerLevel world, CapturePoint point) {
    }
}
