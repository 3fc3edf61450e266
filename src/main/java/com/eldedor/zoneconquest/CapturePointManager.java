package com.eldedor.zoneconquest;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.eldedor.zoneconquest.network.NetworkHandler;
import com.eldedor.zoneconquest.network.S2CPlayCaptureSoundPacket;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Holds the points of one dimension, plus the capture and profit settings that are saved alongside
 * them.
 */
public class CapturePointManager {
    private List<CapturePoint> points = new ArrayList<>();
    private boolean capturesStopped = false; // when true, server will stop accepting captures

    // Profit settings
    private boolean profitEnabled = true;
    private int profitCoinsPerPayout = 10;
    private int profitIntervalSeconds = 60;

    public void addPoint(CapturePoint point) {
        points.add(point);
    }

    /**
     * Removes every point with this id, not only the first.
     */
    public void removePoint(int id) {
        points.removeIf(p -> p.getId() == id);
    }

    /**
     * Returns the live list, so callers' changes affect ticking and saving directly.
     */
    public List<CapturePoint> getPoints() {
        return points;
    }

    /**
     * Stores a copy, so later changes to newPoints are not seen. A null argument yields an empty
     * list.
     */
    public void setPoints(List<CapturePoint> newPoints) {
        if (newPoints == null) this.points = new ArrayList<>();
        else this.points = new ArrayList<>(newPoints);
    }

    /**
     * Ids are not checked for uniqueness, so the first match wins. Returns null when nothing
     * matches.
     */
    public CapturePoint getPointById(int id) {
        for (CapturePoint point : points) {
            if (point.getId() == id) {
                return point;
            }
        }
        return null;
    }

    // Сохранение/загрузка в мир
    public void savePoints(File worldFolder, String dimensionName) {
        Gson gson = new Gson();
        // "minecraft:overworld" becomes zccapture_points_minecraft_overworld.json inside
        // worldFolder.
        String filename = "zccapture_points_" + dimensionName.replace(":", "_") + ".json";
        try (FileWriter writer = new FileWriter(new File(worldFolder, filename))) {
            Map<String, Object> root = new HashMap<>();
            root.put("points", points);
            root.put("capturesStopped", capturesStopped);
            root.put("profitEnabled", profitEnabled);
            root.put("profitCoinsPerPayout", profitCoinsPerPayout);
            root.put("profitIntervalSeconds", profitIntervalSeconds);
            gson.toJson(root, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void loadPoints(File worldFolder, String dimensionName) {
        Gson gson = new Gson();
        String filename = "zccapture_points_" + dimensionName.replace(":", "_") + ".json";
        File file = new File(worldFolder, filename);
        // With no file present, the current points and settings stay as they are.
        if (!file.exists()) return;
        try (FileReader reader = new FileReader(file)) {
            // Поддерживаем оба формата: массив точек или объект с настройками
            JsonElement root = gson.fromJson(reader, JsonElement.class);
            if (root == null) return;
            // Accepts either a bare array of points or an object. Keys absent from the object
            // leave the current values untouched.
            if (root.isJsonArray()) {
                Type listType = new TypeToken<ArrayList<CapturePoint>>(){}.getType();
                points = gson.fromJson(root, listType);
            } else if (root.isJsonObject()) {
                JsonObject obj = root.getAsJsonObject();
                if (obj.has("points")) {
                    Type listType = new TypeToken<ArrayList<CapturePoint>>(){}.getType();
                    points = gson.fromJson(obj.get("points"), listType);
                }
                if (obj.has("capturesStopped")) {
                    capturesStopped = obj.get("capturesStopped").getAsBoolean();
                }
                if (obj.has("profitEnabled")) {
                    profitEnabled = obj.get("profitEnabled").getAsBoolean();
                }
                // A profit value that is not an int is ignored, and the previous setting is kept.
                if (obj.has("profitCoinsPerPayout")) {
                    try { profitCoinsPerPayout = obj.get("profitCoinsPerPayout").getAsInt(); } catch (Exception ignored) {}
                }
                if (obj.has("profitIntervalSeconds")) {
                    try { profitIntervalSeconds = obj.get("profitIntervalSeconds").getAsInt(); } catch (Exception ignored) {}
                }
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
    }

    // Вызываем раз в тик сервера
    public void tick(ServerLevel world) {
        // While captures are stopped, progress and owners are frozen, and that includes decay.
        if (capturesStopped) return;
        for (CapturePoint point : points) {
            String previousOwner = point.getTeamOwner();

            // Подсчёт игроков обеих команд
            Map<String, Integer> teamCount = new HashMap<>();
            for (ServerPlayer player : world.m_6907_()) {
                if (isPlayerInZone(player, point)) {
                    String team = getPlayerTeam(player);
                    teamCount.put(team, teamCount.getOrDefault(team, 0) + 1);
                }
            }

            int bluePlayers = teamCount.getOrDefault("blue", 0);
            int redPlayers = teamCount.getOrDefault("red", 0);
            // Players whose team resolves to "grey" are counted but never enter totalPlayers.
            int totalPlayers = bluePlayers + redPlayers;
            
            // Параметры для плавных переходов
            double decaySpeed = 700.0 / (point.getCaptureTimeSeconds() * 20.0); // Как быстро progress убывает к 0 когда нет игроков
            
            // Если никто не стоит на точке - медленно ослабеваем прогресс к 0
            if (totalPlayers == 0) {
                double progress = point.getProgress();
                
                // Если точка полностью захвачена — оставляем её в этом состоянии
                if (Math.abs(progress) >= 100.0) {
                    // A fully captured point keeps its progress and owner while nobody stands on
                    // it.
                    continue;
                }

                // If owner is a team but points are allowed to fall (not in WAITING or PLAYING), decay progress
                try {
                    // Decay is blocked in WAITING and PLAYING. If the timer lookup throws, the
                    // state check is skipped and decay goes ahead.
                    GameTimerManager timer = ZoneConquestMod.getTimerManager(world);
                    GameTimerManager.GameState state = timer.getCurrentState();
                    // Only allow decay when NOT WAITING and NOT PLAYING
                    if (state == GameTimerManager.GameState.WAITING || state == GameTimerManager.GameState.PLAYING) {
                        // do not decay while waiting/playing
                        continue;
                    }
                } catch (Throwable ignored) {}

                // Плавно ослабеваем progress к 0
                if (Math.abs(progress) > 0.1) {
                    // A progress within 0.1 of zero is left unchanged, along with its owner.
                    if (progress > 0) {
                        point.setProgress(Math.max(0.0, progress - decaySpeed));
                    } else if (progress < 0) {
                        point.setProgress(Math.min(0.0, progress + decaySpeed));
                    }

                    // После полного ослабления возвращаемся к grey
                    if (Math.abs(point.getProgress()) <= 0.1) {
                        point.setProgress(0.0);
                        point.setTeamOwner("grey");
                    }
                }
                continue;
            }

            // Если оба team имеют одинаковое количество - прогресс стоит
            if (bluePlayers == redPlayers) {
                // Equal counts on both sides leave progress and owner unchanged for this tick.
                continue; // Не двигаем progress
            }

            // Определяем какая команда должна захватывать
            int allyDiff = bluePlayers - redPlayers;
            // Only the net difference moves progress. With 3 blue and 1 red, blue captures at the
            // speed of 2 players.
            String capturingTeam = allyDiff > 0 ? "blue" : "red";
            int effectivePlayers = Math.abs(allyDiff);

            // Правило для красных: может захватить, только если предыдущая точка красная
            if ("red".equals(capturingTeam) && point.getId() > 1) {
                // Проверяем предыдущую точку: point.id - 1
                CapturePoint leftPoint = getPointById(point.getId() - 1);
                // Red may advance point N only while point N-1 exists and is red. Point 1, or any
                // id of 1 or less, has no such requirement.
                if (leftPoint != null && "red".equals(leftPoint.getTeamOwner())) {
                    // OK
                } else {
                    effectivePlayers = 0;
                }
            }

            // If target team is blue and point is locked, prevent blue from making progress
            if ("blue".equals(capturingTeam) && point.isLockedForBlue()) {
                effectivePlayers = 0;
            }

            // Скорость захвата зависит от разницы в количестве игроков
            double captureSpeedPerPlayer = decaySpeed; // one player advances progress as fast as decay value
            // With captureTimeSeconds 70, each player adds 700 / 1400 = 0.5 per tick. One
            // uncontested player therefore takes 200 ticks (10 s at 20 TPS) to go from 0 to +100.
            double effectiveSpeed = captureSpeedPerPlayer * effectivePlayers;

            double progress = point.getProgress();

            // Blue захватывает вверх к +100, а Red захватывает вниз к -100
            if (capturingTeam.equals("blue")) {
                // Blue захватывает: progress идёт к +100
                if (progress < 100.0) {
                    point.setProgress(Math.min(100.0, progress + effectiveSpeed));
                    
                    // Когда дошло до +100 - точка ПОЛНОСТЬЮ захвачена blue
                    if (point.getProgress() >= 100.0) {
                        // This branch clears the blue lock, and the red completion branch below
                        // sets it.
                        point.setTeamOwner("blue");
                        // unlock for blue when blue captures this point
                        point.setLockedForBlue(false);
                        point.setLastCapturer("blue");
                        point.setCaptureTime(System.currentTimeMillis());
                    }
                }
            } else if (capturingTeam.equals("red")) {
                // Red захватывает: progress идёт к -100
                if (progress > -100.0) {
                    point.setProgress(Math.max(-100.0, progress - effectiveSpeed));
                    
                    // Когда дошло до -100 - точка ПОЛНОСТЬЮ захвачена red
                    if (point.getProgress() <= -100.0) {
                        point.setTeamOwner("red");
                        // When a red capture completes, lock this point so blue cannot capture it
                        point.setLockedForBlue(true);
                        point.setLastCapturer("red");
                        point.setCaptureTime(System.currentTimeMillis());
                    }
                }
            }

            // Если progress достиг ±100, точка полностью захвачена этой командой
            if (point.getProgress() >= 100.0) {
                // The owner is re-derived from progress on every tick with a majority present. Any
                // value strictly between -100 and +100 makes the point grey, so an owned point
                // turns grey on the first tick its progress leaves ±100.
                point.setTeamOwner("blue");
                // previousOwner is read before this tick's changes, so the capture sound goes out
                // only on a change of owner, and only to players inside the zone.
                if (!previousOwner.equals("blue")) {
                    // Посылаем звук всем игрокам в зоне
                    for (ServerPlayer player : world.m_6907_()) {
                        if (isPlayerInZone(player, point)) {
                            NetworkHandler.sendToPlayer(new S2CPlayCaptureSoundPacket(point.getId()), player);
                        }
                    }
                }
            } else if (point.getProgress() <= -100.0) {
                point.setTeamOwner("red");
                // ensure lock is set when reaching -100
                point.setLockedForBlue(true);

                if (!previousOwner.equals("red")) {
                    // Посылаем звук всем игрокам в зоне
                    for (ServerPlayer player : world.m_6907_()) {
                        if (isPlayerInZone(player, point)) {
                            NetworkHandler.sendToPlayer(new S2CPlayCaptureSoundPacket(point.getId()), player);
                        }
                    }
                }
            } else {
                // Прогресс не на крайних значениях — точка нейтральна
                point.setTeamOwner("grey");
            }
        }
    }

    public void setCapturesStopped(boolean stopped) {
        this.capturesStopped = stopped;
    }

    public boolean isCapturesStopped() {
        return capturesStopped;
    }

    // profit accessors
    public void setProfitEnabled(boolean enabled) { this.profitEnabled = enabled; }
    public boolean isProfitEnabled() { return profitEnabled; }
    public int getProfitCoinsPerPayout() { return profitCoinsPerPayout; }
    public void setProfitCoinsPerPayout(int coins) { this.profitCoinsPerPayout = coins; }
    public int getProfitIntervalSeconds() { return profitIntervalSeconds; }
    public void setProfitIntervalSeconds(int seconds) { this.profitIntervalSeconds = seconds; }

    // Проверка, находится ли игрок в зоне
    private boolean isPlayerInZone(Player player, CapturePoint point) {
        double px = player.m_20185_();
        double py = player.m_20186_();
        double pz = player.m_20189_();

        // Edges are inclusive. A width of 10 centred on x = 0 accepts X from -5 to 5.
        boolean inXZ = px >= point.getX() - point.getWidth() / 2.0 &&
                px <= point.getX() + point.getWidth() / 2.0 &&
                pz >= point.getZ() - point.getLength() / 2.0 &&
                pz <= point.getZ() + point.getLength() / 2.0;

        if (!inXZ) return false;

        // Require player's Y to be within small band around computed surfaceY so players standing on hills/structures count correctly
        double minY = point.getSurfaceY() - 4.0;
        // For example, surfaceY 64 and height 5 accept Y from 60 through 69.
        double maxY = point.getSurfaceY() + point.getHeight();
        return py >= minY && py <= maxY;
    }

    // Find surface Y by scanning downward from world height to minimum: the Y of a fluid source, or the Y just above the first solid block
    private int findSurfaceY(Level level, double x, double z) {
        int maxY = level.m_151558_();
        int minY = level.m_141937_();
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos((int)x, maxY, (int)z);
        for (int y = maxY; y >= minY; --y) {
            mp.m_142448_(y);
            BlockState state = level.m_8055_(mp);
            // Проверяем и твердые блоки, и воду
            FluidState fluid = level.m_6425_(mp);
            if (!state.m_60795_() || !fluid.m_76178_()) {
                // Если это вода, возвращаем Y уровня воды
                if (fluid.m_76170_()) {
                    return y;
                } else if (state.m_280296_()) {
                    return y + 1;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Matching is by substring of the lowercased m_5758_() value, and "blue" is checked first. A
     * null m_5647_() or a name with neither color gives "grey".
     */
    private String getPlayerTeam(ServerPlayer player) {
        if (player.m_5647_() == null) return "grey";
        String teamName = player.m_5647_().m_5758_().toLowerCase();
        if (teamName.contains("blue")) return "blue";
        if (teamName.contains("red")) return "red";
        return "grey";
    }
}
