/*
 * Holds one global switch between the all-points row and single-zone HUD.
 */
package com.eldedor.zoneconquest;

public class CaptureHUDConfig {
    public static boolean showAllPoints = false;
}
