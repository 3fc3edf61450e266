/*
 * Tracks whether a timed game was started and for how many minutes, and keeps both in a small JSON
 * object in the world folder. recordStart and recordStop change the state, load reads it back and
 * save writes it, each under the object's lock. shouldAutoStart is true only after a start with a
 * positive minute count that no stop has followed.
 */
package com.eldedor.zoneconquest;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class AutoStartManager {
    private static final String FILENAME = "zoneconquest_autostart.json";

    private boolean everStarted = false;
    private int lastGameMinutes = 0;

    public synchronized void recordStart(int minutes) {
        this.everStarted = true;
        // Negative minutes are stored as 0, so after recordStart(-5) shouldAutoStart stays false.
        this.lastGameMinutes = Math.max(0, minutes);
    }

    public synchronized void recordStop() {
        this.everStarted = false;
    }

    public synchronized boolean shouldAutoStart() {
        return everStarted && lastGameMinutes > 0;
    }

    public synchronized int getLastGameMinutes() {
        return lastGameMinutes;
    }

    public synchronized void load(File worldFolder) {
        if (worldFolder == null) return;
        File file = new File(worldFolder, FILENAME);
        // A missing file leaves the current fields as they are instead of resetting them.
        if (!file.exists()) return;
        Gson gson = new Gson();
        try (FileReader r = new FileReader(file)) {
            JsonObject obj = gson.fromJson(r, JsonObject.class);
            if (obj == null) return;
            // Each field is read in its own try, so a bad value for one keeps that field's
            // previous value and still lets the other load.
            try { everStarted = obj.has("everStarted") && obj.get("everStarted").getAsBoolean(); } catch (Throwable ignored) {}
            try { lastGameMinutes = obj.has("lastGameMinutes") ? obj.get("lastGameMinutes").getAsInt() : 0; } catch (Throwable ignored) {}
        } catch (IOException | JsonParseException e) {
            System.err.println("[ZoneConquest] Failed to load AutoStart config: " + e.getMessage());
        }
    }

    public synchronized void save(File worldFolder) {
        if (worldFolder == null) return;
        Gson gson = new Gson();
        File file = new File(worldFolder, FILENAME);
        JsonObject obj = new JsonObject();
        obj.addProperty("everStarted", everStarted);
        obj.addProperty("lastGameMinutes", lastGameMinutes);
        // FileWriter replaces the whole file, so it ends up holding only these two properties.
        try (FileWriter w = new FileWriter(file)) {
            gson.toJson(obj, w);
        } catch (IOException e) {
            System.err.println("[ZoneConquest] Failed to save AutoStart config: " + e.getMessage());
        }
    }
}
