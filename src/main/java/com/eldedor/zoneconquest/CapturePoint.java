package com.eldedor.zoneconquest;

import net.minecraft.server.level.ServerLevel;

/**
 * Gson writes every non-transient field, including the runtime state below. On load it does not
 * run this constructor, so the defaults set there apply only to points created in code.
 */
public class CapturePoint {
    private int id;
    private double x, y, z;
    private double width, length, height;
    private int captureTimeSeconds;
    private String teamOwner; // "grey", "red", "blue"
    private String shape;
    /**
     * Blue completes at +100 and red at -100. CapturePointManager.tick clamps progress to this
     * range, but setProgress does not.
     */
    private double progress; // -100.0 to +100.0 (positive = blue capturing, negative = red capturing, 0 = neutral/back to grey)
    private String lastCapturer; // tracks which team last captured the point
    // runtime state
    private double surfaceY; // absolute Y of surface where point's base lies
    /**
     * Wall-clock milliseconds from System.currentTimeMillis() at the last full capture. The value
     * 0 means no capture yet.
     */
    private long captureTime; // timestamp of the last full capture

    // runtime flag: when true, blue cannot make capture progress on this point
    private boolean lockedForBlue;

    public CapturePoint(int id, double x, double y, double z, double width, double length, double height, int captureTimeSeconds, String teamOwner, String shape) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.length = length;
        this.height = height;
        this.captureTimeSeconds = captureTimeSeconds;
        this.teamOwner = teamOwner;
        this.shape = shape;
        this.progress = 0;
        // "grey" here means no team has completed a capture yet.
        this.lastCapturer = "grey";
        // surfaceY starts at the provided y
        this.surfaceY = y;
        this.captureTime = 0L;
        // initially not locked
        this.lockedForBlue = false;
    }

    // Геттеры
    public int getId() {
        return id;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getWidth() {
        return width;
    }

    public double getLength() {
        return length;
    }

    public double getHeight() {
        return height;
    }

    public int getCaptureTimeSeconds() {
        return captureTimeSeconds;
    }

    public String getTeamOwner() {
        return teamOwner;
    }

    public String getShape() {
        return shape;
    }

    public double getProgress() {
        return progress;
    }

    public String getLastCapturer() {
        return lastCapturer;
    }

    public double getSurfaceY() {
        // isPlayerInZone accepts players from 4 blocks below this value up to height blocks above
        // it.
        return surfaceY;
    }

    public long getCaptureTime() {
        return captureTime;
    }

    /**
     * Set when red completes a capture. While it is true, blue's effective player count on this
     * point is forced to 0.
     */
    public boolean isLockedForBlue() {
        return lockedForBlue;
    }

    public void setLockedForBlue(boolean lockedForBlue) {
        this.lockedForBlue = lockedForBlue;
    }

    // Сеттеры
    public void setTeamOwner(String teamOwner) {
        this.teamOwner = teamOwner;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setLastCapturer(String lastCapturer) {
        this.lastCapturer = lastCapturer;
    }

    public void setCaptureTime(long captureTime) {
        this.captureTime = captureTime;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public void setCaptureTimeSeconds(int captureTimeSeconds) {
        this.captureTimeSeconds = captureTimeSeconds;
    }

    // Методы для управления визуализацией границ
    public void spawnBorder(ServerLevel world) {
        ZoneVisualizer.spawnZoneBorder(world, this);
    }

    public void removeBorder(ServerLevel world) {
        ZoneVisualizer.removeZoneBorder(world, this);
    }
}
