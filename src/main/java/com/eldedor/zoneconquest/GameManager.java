/*
 * Holds five optional world positions for a two-team match: red and blue wait rooms, red and blue
 * bases, and a shared lobby. Each position is null until set. Setters build a new Vec3 from three
 * doubles and clear methods put null back. saveTo and loadFrom round-trip all five positions
 * through a JSON object of strings in the given world folder, using vec3ToString and stringToVec3
 * as the encode/decode pair. Only the four team positions count towards isFullyConfigured.
 */
package com.eldedor.zoneconquest;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Хранит координаты игровой системы (wait-rooms, bases, game lobby), их encode/decode и сохранение.
 */
public class GameManager {

    /**
     * Null means "not set"; each field is written as the literal "null" on save and restored to
     * null on load.
     */
    private Vec3 waitRoomRed = null;
    private Vec3 waitRoomBlue = null;
    private Vec3 baseRed = null;
    private Vec3 baseBlue = null;
    private Vec3 gameLobby = null;

    public GameManager() {}

    public void setWaitRoomRed(double x, double y, double z) { this.waitRoomRed = new Vec3(x, y, z); }
    public void setWaitRoomBlue(double x, double y, double z) { this.waitRoomBlue = new Vec3(x, y, z); }
    public void setBaseRed(double x, double y, double z) { this.baseRed = new Vec3(x, y, z); }
    public void setBaseBlue(double x, double y, double z) { this.baseBlue = new Vec3(x, y, z); }
    public void setGameLobby(double x, double y, double z) { this.gameLobby = new Vec3(x, y, z); }
    
    public Vec3 getGameLobby() { return gameLobby; }
    public void clearGameLobby() { this.gameLobby = null; }

    public Vec3 getWaitRoomRed() { return waitRoomRed; }
    public Vec3 getWaitRoomBlue() { return waitRoomBlue; }
    public Vec3 getBaseRed() { return baseRed; }
    public Vec3 getBaseBlue() { return baseBlue; }
    
    /**
     * Проверяет, все ли кордонаты установлены (game lobby не требуется)
     */
    public boolean isFullyConfigured() {
        // The lobby is left out, so clearGameLobby never changes this result.
        return waitRoomRed != null && waitRoomBlue != null && baseRed != null && baseBlue != null;
    }

    /**
     * Encodes as "x,y,z" in Vec3's component order; for example (1.5, 64.0, -3.0) becomes
     * "1.5,64.0,-3.0".
     */
    public String vec3ToString(Vec3 vec) {
        if (vec == null) return "null";
        return vec.f_82479_ + "," + vec.f_82480_ + "," + vec.f_82481_;
    }

    /**
     * Returns null instead of throwing for any bad input: "1,2" has two parts, and "1,a,3" throws
     * NumberFormatException, which is caught.
     */
    public static Vec3 stringToVec3(String str) {
        if (str == null || "null".equals(str)) return null;
        try {
            String[] parts = str.split(",");
            if (parts.length != 3) return null;
            double x = Double.parseDouble(parts[0]);
            double y = Double.parseDouble(parts[1]);
            double z = Double.parseDouble(parts[2]);
            return new Vec3(x, y, z);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "GameManager{" +
                "waitRoomRed=" + vec3ToString(waitRoomRed) +
                ", waitRoomBlue=" + vec3ToString(waitRoomBlue) +
                ", baseRed=" + vec3ToString(baseRed) +
                ", baseBlue=" + vec3ToString(baseBlue) +
                ", gameLobby=" + vec3ToString(gameLobby) +
                '}';
    }

    // Методы для удаления кордонатов
    public void clearWaitRoomRed() { this.waitRoomRed = null; }
    public void clearWaitRoomBlue() { this.waitRoomBlue = null; }
    public void clearBaseRed() { this.baseRed = null; }
    public void clearBaseBlue() { this.baseBlue = null; }

    // Сохранение в директорию мира
    public void saveTo(File worldFolder) {
        if (worldFolder == null) return;
        Gson gson = new Gson();
        // The same fixed file name is used by loadFrom, so the two must stay in step.
        File file = new File(worldFolder, "zoneconquest_game_manager.json");
        Map<String, String> data = new HashMap<>();
        data.put("waitRoomRed", vec3ToString(waitRoomRed));
        data.put("waitRoomBlue", vec3ToString(waitRoomBlue));
        data.put("baseRed", vec3ToString(baseRed));
        data.put("baseBlue", vec3ToString(baseBlue));
        data.put("gameLobby", vec3ToString(gameLobby));
        // A failed write is only printed, and the in-memory fields stay as they are.
        try (FileWriter writer = new FileWriter(file)) {
            gson.toJson(data, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Загрузка из директории мира
    public void loadFrom(File worldFolder) {
        if (worldFolder == null) return;
        Gson gson = new Gson();
        File file = new File(worldFolder, "zoneconquest_game_manager.json");
        // A missing file leaves the current positions unchanged rather than clearing them.
        if (!file.exists()) return;
        try (FileReader reader = new FileReader(file)) {
            // Parsed with the raw Map.class. A key absent from the file gives null, which clears
            // that field. A value that is not a string fails on its own line, and the empty catch
            // there leaves only that field unchanged.
            Map<String, String> data = gson.fromJson(reader, Map.class);
            if (data == null) return;
            try { waitRoomRed = stringToVec3(data.get("waitRoomRed")); } catch (Exception e) {}
            try { waitRoomBlue = stringToVec3(data.get("waitRoomBlue")); } catch (Exception e) {}
            try { baseRed = stringToVec3(data.get("baseRed")); } catch (Exception e) {}
            try { baseBlue = stringToVec3(data.get("baseBlue")); } catch (Exception e) {}
            try { gameLobby = stringToVec3(data.get("gameLobby")); } catch (Exception e) {}
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
    }
}
