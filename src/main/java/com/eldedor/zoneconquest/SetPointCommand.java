/*
 * Registers the server commands that create, edit and delete capture points, pause captures, set
 * profit payouts, store team rooms and bases, and start or stop a game. Each handler fetches the
 * per-world managers from ZoneConquestMod on every run, so all state lives in those managers and
 * nothing is cached here. Most point commands change CapturePointManager and the zone border,
 * write the points with savePoints and then send an S2CSyncPointsPacket to each player in the
 * level. Starting and stopping a game also reset point ownership, drive GameTimerManager, record
 * the event in the auto-start manager and send timer packets. Location commands snap the height
 * with findSpawnYUnderPlayer and persist through GameManager.saveTo.
 */
package com.eldedor.zoneconquest;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.eldedor.zoneconquest.network.NetworkHandler;
import com.eldedor.zoneconquest.network.S2COpenInfoPacket;
import com.eldedor.zoneconquest.network.S2COpenListPointsHUDPacket;
import com.eldedor.zoneconquest.network.S2CSyncGameTimerPacket;
import com.eldedor.zoneconquest.network.S2CSyncPointsPacket;

import java.nio.file.Path;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static methods and no fields, so register can build the whole command tree from a
 * dispatcher with no setup beforehand.
 */
public class SetPointCommand {
    /**
     * Adds every command to the given dispatcher in one call. Each handler resolves its
     * ServerLevel from the command source when it runs, so one tree serves any level it is run in.
     * A handler returns 1 on success and 0 when it rejects the input, such as an unknown or
     * duplicate point id or missing game locations.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // All four arguments are required because executes sits only at the end of the chain.
        // Brigadier enforces the bounds before the handler runs, so an id of 21, a width of 0.5 or
        // a captureTime of 601 never reaches this code.
        dispatcher.register(
            Commands.m_82127_("setpointzc")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("id", IntegerArgumentType.integer(1, 20))
                    .then(Commands.m_82129_("width", DoubleArgumentType.doubleArg(1, 150))
                        .then(Commands.m_82129_("length", DoubleArgumentType.doubleArg(1, 150))
                            .then(Commands.m_82129_("captureTime", IntegerArgumentType.integer(1, 600))
                                .executes(ctx -> {
                                    // The point keeps the player's x and z exactly as read, with
                                    // fractions, and only the height is snapped to the ground
                                    // below.
                                    ServerPlayer player = ctx.getSource().m_81375_();
                                    double x = player.m_20185_();
                                    double z = player.m_20189_();
                                    ServerLevel world = ctx.getSource().m_81372_();
                                    // For example, a player standing at height 70.4 over a floor
                                    // whose top block is at 69 gives startY 70 and a spawnY of 70,
                                    // the first free level above that block.
                                    int spawnY = findSpawnYUnderPlayer(world, x, player.m_20186_(), z);
                                    
                                    int id = IntegerArgumentType.getInteger(ctx, "id");
                                    double width = DoubleArgumentType.getDouble(ctx, "width");
                                    double length = DoubleArgumentType.getDouble(ctx, "length");
                                    int captureTime = IntegerArgumentType.getInteger(ctx, "captureTime");
                                    
                                    // The duplicate check runs before anything is changed, so a
                                    // rejected id leaves the point list, the borders in the world
                                    // and the saved file untouched.
                                    CapturePointManager manager = ZoneConquestMod.getManager(world);
                                    if (manager.getPointById(id) != null) {
                                        ctx.getSource().m_81352_(Component.m_237113_("Point " + id + " already exists!").m_130940_(ChatFormatting.RED));
                                        return 0;
                                    }
                                    // A new point starts with owner "grey" and shape "square". The
                                    // numbers go to the constructor in the order id, position,
                                    // width, length, the fixed 50, then captureTime.
                                    CapturePoint point = new CapturePoint(id, x, spawnY, z, width, length, 50, captureTime, "grey", "square");
                                    manager.addPoint(point);
                                    // The border is spawned from the point's stored fields right
                                    // after it joins the manager, so it shows the width and length
                                    // the command just set.
                                    ZoneVisualizer.spawnZoneBorder(world, point);
                                    // Every savePoints call in this file builds the same pair, the
                                    // directory taken from LevelResource.f_78182_ plus
                                    // dimensionName, so one command cannot write points under a
                                    // different key than another.
                                    Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                                    String dimensionName = world.m_46472_().m_135782_().toString();
                                    manager.savePoints(worldPath.toFile(), dimensionName);
                                    
                                    // Notify clients
                                    for (ServerPlayer p : world.m_6907_()) {
                                        // Each player gets the whole point list and the
                                        // capturesStopped flag, not only the new point, so clients
                                        // receive the full state after every change.
                                        NetworkHandler.sendToPlayer(
                                            new S2CSyncPointsPacket(manager.getPoints(), manager.isCapturesStopped()), p);
                                    }
                                    
                                    // The feedback text is passed as a supplier and only goes to
                                    // the command source, while the chat result for players comes
                                    // from the sync packets.
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("Point " + id + " created!"), false);
                                    return 1;
                                })
                            )
                        )
                    )
                )
        );

        // Only the id is needed, and an unknown id is rejected before any border, list or file is
        // touched.
        dispatcher.register(
            Commands.m_82127_("delpointzc")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("id", IntegerArgumentType.integer(1, 20))
                    .executes(ctx -> {
                        int id = IntegerArgumentType.getInteger(ctx, "id");
                        ServerLevel world = ctx.getSource().m_81372_();
                        CapturePointManager manager = ZoneConquestMod.getManager(world);
                        CapturePoint point = manager.getPointById(id);
                        if (point == null) {
                            ctx.getSource().m_81352_(Component.m_237113_("Point " + id + " does not exist!").m_130940_(ChatFormatting.RED));
                            return 0;
                        }
                        // The border is removed through the point object fetched before
                        // removePoint, because after removal getPointById no longer finds it and
                        // its size could not be read back.
                        point.removeBorder(world);
                        manager.removePoint(id);
                        Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                        String dimensionName = world.m_46472_().m_135782_().toString();
                        manager.savePoints(worldPath.toFile(), dimensionName);
                        
                        // Notify clients
                        for (ServerPlayer p : world.m_6907_()) {
                            NetworkHandler.sendToPlayer(
                                new S2CSyncPointsPacket(manager.getPoints(), manager.isCapturesStopped()), p);
                        }
                        
                        ctx.getSource().m_288197_(() -> Component.m_237113_("Point " + id + " deleted!"), false);
                        return 1;
                    })
                )
        );

        // Sends the current point list only to the player who ran the command. Nothing is changed
        // or saved, so it is safe to repeat.
        dispatcher.register(
            Commands.m_82127_("listpointszc")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    ServerLevel world = ctx.getSource().m_81372_();
                    CapturePointManager manager = ZoneConquestMod.getManager(world);
                    
                    // Send packet to open points list HUD
                    NetworkHandler.sendToPlayer(
                        new S2COpenListPointsHUDPacket(manager.getPoints()), player);
                    
                    return 1;
                })
        );

        // Takes no arguments and changes no state. It only sends an S2COpenInfoPacket to the
        // calling player.
        dispatcher.register(
            Commands.m_82127_("cozinfozc")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    NetworkHandler.sendToPlayer(
                        new S2COpenInfoPacket(), player);
                    return 1;
                })
        );

        // Uses the same argument bounds as setpointzc. Position, owner and progress of the point
        // stay as they are, and only size and capture time change.
        dispatcher.register(
            Commands.m_82127_("pointeditzc")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("id", IntegerArgumentType.integer(1, 20))
                    .then(Commands.m_82129_("width", DoubleArgumentType.doubleArg(1, 150))
                        .then(Commands.m_82129_("length", DoubleArgumentType.doubleArg(1, 150))
                            .then(Commands.m_82129_("captureTime", IntegerArgumentType.integer(1, 600))
                                .executes(ctx -> {
                                    ServerLevel world = ctx.getSource().m_81372_();
                                    int id = IntegerArgumentType.getInteger(ctx, "id");
                                    double width = DoubleArgumentType.getDouble(ctx, "width");
                                    double length = DoubleArgumentType.getDouble(ctx, "length");
                                    int captureTime = IntegerArgumentType.getInteger(ctx, "captureTime");
                                    CapturePointManager manager = ZoneConquestMod.getManager(world);
                                    CapturePoint point = manager.getPointById(id);
                                    if (point == null) {
                                        ctx.getSource().m_81352_(Component.m_237113_("Point " + id + " does not exist!").m_130940_(ChatFormatting.RED));
                                        return 0;
                                    }
                                    // The setters run before the border is rebuilt so spawnBorder
                                    // reads the new size. For example, editing a 10 by 10 point to
                                    // 20 by 30 removes the border and then spawns one for 20 by
                                    // 30.
                                    point.setWidth(width);
                                    point.setLength(length);
                                    point.setCaptureTimeSeconds(captureTime);
                                    point.removeBorder(world);
                                    point.spawnBorder(world);
                                    Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                                    String dimensionName = world.m_46472_().m_135782_().toString();
                                    manager.savePoints(worldPath.toFile(), dimensionName);
                                    
                                    // Notify clients
                                    for (ServerPlayer p : world.m_6907_()) {
                                        NetworkHandler.sendToPlayer(
                                            new S2CSyncPointsPacket(manager.getPoints(), manager.isCapturesStopped()), p);
                                    }
                                    
                                    ctx.getSource().m_288197_(() -> Component.m_237113_("Point " + id + " updated!"), false);
                                    return 1;
                                })
                            )
                        )
                    )
                )
        );

        // The stop and resume branches differ only in the value given to setCapturesStopped. The
        // flag is saved with the points and then sent in every S2CSyncPointsPacket, so clients see
        // the change at once.
        dispatcher.register(
            Commands.m_82127_("capturestatuszc")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("stop")
                    .executes(ctx -> {
                        ServerLevel world = ctx.getSource().m_81372_();
                        CapturePointManager manager = ZoneConquestMod.getManager(world);
                        manager.setCapturesStopped(true);
                        Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                        String dimensionName = world.m_46472_().m_135782_().toString();
                        manager.savePoints(worldPath.toFile(), dimensionName);
                        
                        // Notify clients
                        for (ServerPlayer p : world.m_6907_()) {
                            NetworkHandler.sendToPlayer(
                                new S2CSyncPointsPacket(manager.getPoints(), manager.isCapturesStopped()), p);
                        }
                        
                        ctx.getSource().m_288197_(() -> Component.m_237113_("Captures stopped!"), false);
                        return 1;
                    })
                )
                .then(Commands.m_82127_("resume")
                    .executes(ctx -> {
                        ServerLevel world = ctx.getSource().m_81372_();
                        CapturePointManager manager = ZoneConquestMod.getManager(world);
                        manager.setCapturesStopped(false);
                        Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                        String dimensionName = world.m_46472_().m_135782_().toString();
                        manager.savePoints(worldPath.toFile(), dimensionName);
                        
                        // Notify clients
                        for (ServerPlayer p : world.m_6907_()) {
                            NetworkHandler.sendToPlayer(
                                new S2CSyncPointsPacket(manager.getPoints(), manager.isCapturesStopped()), p);
                        }
                        
                        ctx.getSource().m_288197_(() -> Component.m_237113_("Captures resumed!"), false);
                        return 1;
                    })
                )
        );

        // ====== PROFIT COMMANDS ======
        
        // Toggle profit on/off
        dispatcher.register(
            Commands.m_82127_("lcprofitstatuszc")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("enable")
                    .executes(ctx -> {
                        // Only flips the profit flag on the manager. startGameCommand also sets
                        // this flag to false, so a new game always begins with profit off until it
                        // is enabled again.
                        ServerLevel world = ctx.getSource().m_81372_();
                        CapturePointManager manager = ZoneConquestMod.getManager(world);
                        manager.setProfitEnabled(true);
                        ctx.getSource().m_288197_(() -> Component.m_237113_("Profit rewards enabled!"), false);
                        return 1;
                    })
                )
                .then(Commands.m_82127_("disable")
                    .executes(ctx -> {
                        ServerLevel world = ctx.getSource().m_81372_();
                        CapturePointManager manager = ZoneConquestMod.getManager(world);
                        manager.setProfitEnabled(false);
                        ctx.getSource().m_288197_(() -> Component.m_237113_("Profit rewards disabled!"), false);
                        return 1;
                    })
                )
        );
        
        // Set profit settings: /lcpointprofiteditzc <coins> <intervalSeconds>
        dispatcher.register(
            Commands.m_82127_("lcpointprofiteditzc")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("coins", IntegerArgumentType.integer(1))
                    .then(Commands.m_82129_("intervalSeconds", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            // Both arguments have a lower bound of 1 and no upper bound other than
                            // the int range. For example, 5 and 60 set five coins per payout with
                            // a payout every sixty seconds.
                            ServerLevel world = ctx.getSource().m_81372_();
                            int coins = IntegerArgumentType.getInteger(ctx, "coins");
                            int interval = IntegerArgumentType.getInteger(ctx, "intervalSeconds");
                            CapturePointManager manager = ZoneConquestMod.getManager(world);
                            manager.setProfitCoinsPerPayout(coins);
                            manager.setProfitIntervalSeconds(interval);
                            Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                            String dimensionName = world.m_46472_().m_135782_().toString();
                            // The profit values are written through savePoints, the same call that
                            // stores the points, so no separate save step exists for them.
                            manager.savePoints(worldPath.toFile(), dimensionName);
                            
                            // Notify clients
                            for (ServerPlayer p : world.m_6907_()) {
                                NetworkHandler.sendToPlayer(
                                    new S2CSyncPointsPacket(manager.getPoints(), manager.isCapturesStopped()), p);
                            }
                            
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                "Profit settings updated: " + coins + " coins every " + interval + "s"), false);
                            return 1;
                        })
                    )
                )
        );
        
        // Info about current profit status
        dispatcher.register(
            Commands.m_82127_("lcpointprofitcountzc")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    // Read-only report of the manager's profit values. For example, 5 coins, 60
                    // seconds and an enabled flag print "Profit: 5 coins every 60s (enabled)".
                    ServerLevel world = ctx.getSource().m_81372_();
                    CapturePointManager manager = ZoneConquestMod.getManager(world);
                    
                    int coins = manager.getProfitCoinsPerPayout();
                    int interval = manager.getProfitIntervalSeconds();
                    boolean enabled = manager.isProfitEnabled();
                    String status = enabled ? "enabled" : "disabled";
                    
                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                        "Profit: " + coins + " coins every " + interval + "s (" + status + ")"), false);
                    return 1;
                })
        );

        // ====== GAME ROOM COMMANDS ======
        
        // Set red wait room
        dispatcher.register(
            Commands.m_82127_("setwaitroomred")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    // Stores where red players wait. The position is the player's x and z plus the
                    // snapped height from findSpawnYUnderPlayer.
                    ServerPlayer player = ctx.getSource().m_81375_();
                    ServerLevel world = ctx.getSource().m_81372_();
                    double x = player.m_20185_();
                    double z = player.m_20189_();
                    int spawnY = findSpawnYUnderPlayer(world, x, player.m_20186_(), z);
                    
                    GameManager gameManager = ZoneConquestMod.getGameManager(world);
                    gameManager.setWaitRoomRed(x, spawnY, z);
                    
                    // Save
                    try {
                        // Any Throwable from saving is swallowed, so the command still reports
                        // success and returns 1. The location was already set on the GameManager
                        // the line before, so it works for this session even if the file write
                        // fails.
                        Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                        gameManager.saveTo(worldPath.toFile());
                    } catch (Throwable ignored) {}
                    
                    // The message casts x and z to int, which cuts toward zero, while the stored
                    // value keeps the fraction. For example, x of -12.7 prints as -12 but -12.7 is
                    // kept.
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Red wait room set at X: " + (int)x + ", Y: " + spawnY + ", Z: " + (int)z), false);
                    return 1;
                })
        );
        
        // Set red base
        dispatcher.register(
            Commands.m_82127_("setbasered")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    // Same steps as the red wait room command, but the position goes to
                    // setBaseRed. startGameCommand refuses to run until this base exists.
                    ServerPlayer player = ctx.getSource().m_81375_();
                    ServerLevel world = ctx.getSource().m_81372_();
                    double x = player.m_20185_();
                    double z = player.m_20189_();
                    int spawnY = findSpawnYUnderPlayer(world, x, player.m_20186_(), z);
                    
                    GameManager gameManager = ZoneConquestMod.getGameManager(world);
                    gameManager.setBaseRed(x, spawnY, z);
                    
                    // Save
                    try {
                        Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                        gameManager.saveTo(worldPath.toFile());
                    } catch (Throwable ignored) {}
                    
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Red base set at X: " + (int)x + ", Y: " + spawnY + ", Z: " + (int)z), false);
                    return 1;
                })
        );
        
        // Set blue wait room
        dispatcher.register(
            Commands.m_82127_("setwaitroomblue")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    // Same steps as the red wait room command, stored with setWaitRoomBlue. Unlike
                    // the red wait room, startGameCommand does not check for this one.
                    ServerPlayer player = ctx.getSource().m_81375_();
                    ServerLevel world = ctx.getSource().m_81372_();
                    double x = player.m_20185_();
                    double z = player.m_20189_();
                    int spawnY = findSpawnYUnderPlayer(world, x, player.m_20186_(), z);
                    
                    GameManager gameManager = ZoneConquestMod.getGameManager(world);
                    gameManager.setWaitRoomBlue(x, spawnY, z);
                    
                    // Save
                    try {
                        Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                        gameManager.saveTo(worldPath.toFile());
                    } catch (Throwable ignored) {}
                    
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Blue wait room set at X: " + (int)x + ", Y: " + spawnY + ", Z: " + (int)z), false);
                    return 1;
                })
        );
        
        // Set blue base
        dispatcher.register(
            Commands.m_82127_("setbaseblue")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    // Same steps as the red wait room command, stored with setBaseBlue.
                    // startGameCommand needs this location, and the returnplayers branch of
                    // stopgame teleports blue players here.
                    ServerPlayer player = ctx.getSource().m_81375_();
                    ServerLevel world = ctx.getSource().m_81372_();
                    double x = player.m_20185_();
                    double z = player.m_20189_();
                    int spawnY = findSpawnYUnderPlayer(world, x, player.m_20186_(), z);
                    
                    GameManager gameManager = ZoneConquestMod.getGameManager(world);
                    gameManager.setBaseBlue(x, spawnY, z);
                    
                    // Save
                    try {
                        Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                        gameManager.saveTo(worldPath.toFile());
                    } catch (Throwable ignored) {}
                    
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Blue base set at X: " + (int)x + ", Y: " + spawnY + ", Z: " + (int)z), false);
                    return 1;
                })
        );
        
        // Set game lobby
        dispatcher.register(
            Commands.m_82127_("setgamelobby")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    // Same steps as the other location commands, stored with setGameLobby.
                    // startGameCommand does not check whether a lobby exists.
                    ServerPlayer player = ctx.getSource().m_81375_();
                    ServerLevel world = ctx.getSource().m_81372_();
                    double x = player.m_20185_();
                    double z = player.m_20189_();
                    int spawnY = findSpawnYUnderPlayer(world, x, player.m_20186_(), z);
                    
                    GameManager gameManager = ZoneConquestMod.getGameManager(world);
                    gameManager.setGameLobby(x, spawnY, z);
                    
                    // Save
                    try {
                        Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                        gameManager.saveTo(worldPath.toFile());
                    } catch (Throwable ignored) {}
                    
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Game lobby set at X: " + (int)x + ", Y: " + spawnY + ", Z: " + (int)z), false);
                    return 1;
                })
        );

        // Delete game lobby
        dispatcher.register(
            Commands.m_82127_("delgamelobby")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    // Clears the lobby and saves, swallowing any save error the same way the set
                    // commands do. It reports success even when no lobby had been set.
                    ServerLevel world = ctx.getSource().m_81372_();
                    GameManager gameManager = ZoneConquestMod.getGameManager(world);
                    gameManager.clearGameLobby();
                    try {
                        Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                        gameManager.saveTo(worldPath.toFile());
                    } catch (Throwable ignored) {}
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Game lobby removed."), false);
                    return 1;
                })
        );
        
        // Start game with all settings: /startgame [gameMinutes]
        // Default: 30 minutes. LOBBYWAIT is activated first, and players join during this phase
        dispatcher.register(
            Commands.m_82127_("startgame")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> startGameCommand(ctx, 30))
                .then(Commands.m_82129_("gameMinutes", IntegerArgumentType.integer(1, 600))
                    .executes(ctx -> startGameCommand(ctx, IntegerArgumentType.getInteger(ctx, "gameMinutes")))
                )
        );
        
        // Delete red wait room
        dispatcher.register(
            Commands.m_82127_("delwaitroomred")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    // Clears the red wait room and saves. After this, startgame is rejected until
                    // the room is set again.
                    ServerLevel world = ctx.getSource().m_81372_();
                    GameManager gameManager = ZoneConquestMod.getGameManager(world);
                    gameManager.clearWaitRoomRed();
                    try {
                        Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                        gameManager.saveTo(worldPath.toFile());
                    } catch (Throwable ignored) {}
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Red wait room removed."), false);
                    return 1;
                })
        );
        
        // Delete red base
        dispatcher.register(
            Commands.m_82127_("delbasered")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    // Clears the red base and saves. After this, startgame is rejected, and
                    // returnplayers skips red players because getBaseRed no longer returns a
                    // value.
                    ServerLevel world = ctx.getSource().m_81372_();
                    GameManager gameManager = ZoneConquestMod.getGameManager(world);
                    gameManager.clearBaseRed();
                    try {
                        Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                        gameManager.saveTo(worldPath.toFile());
                    } catch (Throwable ignored) {}
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Red base removed."), false);
                    return 1;
                })
        );
        
        // Delete blue wait room
        dispatcher.register(
            Commands.m_82127_("delwaitroomblue")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    // Clears the blue wait room and saves. startgame does not check this location,
                    // so it still runs afterwards.
                    ServerLevel world = ctx.getSource().m_81372_();
                    GameManager gameManager = ZoneConquestMod.getGameManager(world);
                    gameManager.clearWaitRoomBlue();
                    try {
                        Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                        gameManager.saveTo(worldPath.toFile());
                    } catch (Throwable ignored) {}
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Blue wait room removed."), false);
                    return 1;
                })
        );
        
        // Delete blue base
        dispatcher.register(
            Commands.m_82127_("delbaseblue")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    // Clears the blue base and saves. After this, startgame is rejected, and
                    // returnplayers skips blue players.
                    ServerLevel world = ctx.getSource().m_81372_();
                    GameManager gameManager = ZoneConquestMod.getGameManager(world);
                    gameManager.clearBaseBlue();
                    try {
                        Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                        gameManager.saveTo(worldPath.toFile());
                    } catch (Throwable ignored) {}
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Blue base removed."), false);
                    return 1;
                })
        );
        
        // Stop game and reset zones
        dispatcher.register(
            Commands.m_82127_("stopgame")
                .requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    // Stops the timer, resets every point to a neutral state, saves, and then
                    // tells clients about the points and the timer, in that order.
                    ServerLevel world = ctx.getSource().m_81372_();
                    GameTimerManager timerManager = ZoneConquestMod.getTimerManager(world);
                    
                    // Reset timer to initial state
                    timerManager.stopGame();
                    
                    // Record the stop in the auto-start manager and save it
                    try {
                        // The auto-start bookkeeping has its own try block, so an error there does
                        // not stop the points from being reset below.
                        ZoneConquestMod.getAutoStartManager(world).recordStop();
                        Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                        ZoneConquestMod.getAutoStartManager(world).save(worldPath.toFile());
                    } catch (Throwable ignored) {}
                    
                    CapturePointManager manager = ZoneConquestMod.getManager(world);
                    // Each point goes back to owner "grey" with progress 0 and is unlocked for
                    // blue. This undoes the all-blue setup that startGameCommand applies.
                    for (CapturePoint p : manager.getPoints()) {
                        p.setTeamOwner("grey");
                        p.setProgress(0);
                        p.setLockedForBlue(false);
                    }
                    // Saving and the sync loop share one try block, so if savePoints throws, no
                    // S2CSyncPointsPacket is sent and clients keep the old ownership until a later
                    // sync.
                    try {
                        Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                        String dimensionName = world.m_46472_().m_135782_().toString();
                        manager.savePoints(worldPath.toFile(), dimensionName);
                        for (ServerPlayer p : world.m_6907_()) {
                            NetworkHandler.sendToPlayer(
                                new S2CSyncPointsPacket(manager.getPoints(), manager.isCapturesStopped()), p);
                        }
                    } catch (Throwable ignored) {}
                    
                    // Send timer reset to clients
                    for (ServerPlayer p : world.m_6907_()) {
                        // Only players that pass shouldReceiveTimers get the timer packet. This
                        // packet uses the three-argument form, with false as the last value.
                        if (ZoneConquestMod.shouldReceiveTimers(p)) {
                            NetworkHandler.sendToPlayer(new S2CSyncGameTimerPacket(
                                timerManager.getCurrentState().name(),
                                timerManager.getRemainingSeconds(),
                                false
                            ), p);
                        }
                    }
                    
                    // The message goes to the command source only, and the player updates come
                    // from the packets sent above.
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Game stopped! Timer reset to 00:00:00.").m_130940_(ChatFormatting.YELLOW), false);
                    return 1;
                })
                .then(Commands.m_82127_("returnplayers")
                    .executes(ctx -> {
                        // Runs the same reset as stopgame itself, then also teleports team members
                        // to their team's base.
                        ServerLevel world = ctx.getSource().m_81372_();
                        GameManager gameManager = ZoneConquestMod.getGameManager(world);
                        GameTimerManager timerManager = ZoneConquestMod.getTimerManager(world);
                        
                        // Reset timer to initial state
                        timerManager.stopGame();
                        
                        // Record the stop in the auto-start manager and save it
                        try {
                            ZoneConquestMod.getAutoStartManager(world).recordStop();
                            Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                            ZoneConquestMod.getAutoStartManager(world).save(worldPath.toFile());
                        } catch (Throwable ignored) {}
                        
                        CapturePointManager manager = ZoneConquestMod.getManager(world);
                        for (CapturePoint p : manager.getPoints()) {
                            p.setTeamOwner("grey");
                            p.setProgress(0);
                            p.setLockedForBlue(false);
                        }
                        try {
                            Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
                            String dimensionName = world.m_46472_().m_135782_().toString();
                            manager.savePoints(worldPath.toFile(), dimensionName);
                            for (ServerPlayer p : world.m_6907_()) {
                                NetworkHandler.sendToPlayer(
                                    new S2CSyncPointsPacket(manager.getPoints(), manager.isCapturesStopped()), p);
                            }
                        } catch (Throwable ignored) {}
                        
                        // Teleport players to respective bases
                        int redCount = 0, blueCount = 0;
                        // Team membership comes from getPlayerTeam. A "grey" player is not moved,
                        // and a team player is skipped when that team's base is not set.
                        for (ServerPlayer player : world.m_6907_()) {
                            String team = getPlayerTeam(player);
                            
                            if ("red".equals(team)) {
                                Vec3 baseRed = gameManager.getBaseRed();
                                if (baseRed != null) {
                                    // The target is the three components of the stored base Vec3.
                                    // The player's current values from m_146908_ and m_146909_ are
                                    // passed as the last two arguments so they stay unchanged.
                                    player.m_8999_(world, baseRed.f_82479_, baseRed.f_82480_, baseRed.f_82481_, player.m_146908_(), player.m_146909_());
                                    redCount++;
                                }
                            } else if ("blue".equals(team)) {
                                Vec3 baseBlue = gameManager.getBaseBlue();
                                if (baseBlue != null) {
                                    player.m_8999_(world, baseBlue.f_82479_, baseBlue.f_82480_, baseBlue.f_82481_, player.m_146908_(), player.m_146909_());
                                    blueCount++;
                                }
                            }
                        }
                        // Send timer reset to clients
                        for (ServerPlayer p : world.m_6907_()) {
                            if (ZoneConquestMod.shouldReceiveTimers(p)) {
                                NetworkHandler.sendToPlayer(new S2CSyncGameTimerPacket(
                                    timerManager.getCurrentState().name(),
                                    timerManager.getRemainingSeconds()
                                ), p);
                            }
                        }
                        
                        // The counters change inside the loop, so they cannot be captured by the
                        // feedback lambda. These final copies are what the lambda reads.
                        int totalRed = redCount, totalBlue = blueCount;
                        ctx.getSource().m_288197_(() -> Component.m_237113_("Game stopped! Red team (" + totalRed + ") and Blue team (" + totalBlue + ") returned to bases.").m_130940_(ChatFormatting.YELLOW), false);
                        return 1;
                    })
                )
        );
    }
    
    /**
     * Gets player team from the scoreboard team name
     */
    private static String getPlayerTeam(ServerPlayer player) {
        // A player with no team counts as "grey".
        if (player.m_5647_() == null) {
            return "grey";
        }
        String teamName = player.m_5647_().m_5758_().toLowerCase();
        // The lower-cased name is checked for "blue" before "red", so "Team_Red" gives "red",
        // "RedBlue" gives "blue" and "Green" gives "grey".
        if (teamName.contains("blue")) {
            return "blue";
        } else if (teamName.contains("red")) {
            return "red";
        }
        return "grey";
    }
    
    /**
     * Helper method for starting the game
     */
    private static int startGameCommand(CommandContext<CommandSourceStack> ctx, int gameMinutes) {
        // Shared by both forms of startgame, so the default of 30 minutes and an explicit value
        // follow the same path.
        ServerLevel world = ctx.getSource().m_81372_();
        GameManager gameManager = ZoneConquestMod.getGameManager(world);
        GameTimerManager timerManager = ZoneConquestMod.getTimerManager(world);
        
        // Check if wait room red, base red and base blue are set
        if (gameManager.getWaitRoomRed() == null || gameManager.getBaseRed() == null || gameManager.getBaseBlue() == null) {
            // Only the red wait room and the two bases are checked. The blue wait room and the
            // game lobby may be missing, and nothing has changed when this check fails.
            ctx.getSource().m_81352_(Component.m_237113_("Required locations missing! Use /setwaitroomred, /setbasered and /setbaseblue first."));
            return 0;
        }
        
        // Give all points of the map to BLUE
        CapturePointManager manager = ZoneConquestMod.getManager(world);
        // Every point starts the game owned by blue at full progress, unlocked, with blue as last
        // capturer. Each point is stamped with the clock time in milliseconds read during its own
        // loop step.
        for (CapturePoint p : manager.getPoints()) {
            p.setTeamOwner("blue");
            p.setProgress(100.0);
            p.setLockedForBlue(false); // Points not locked
            p.setLastCapturer("blue");
            p.setCaptureTime(System.currentTimeMillis());
        }
        
        // Disable profit
        manager.setProfitEnabled(false);

        // Save captured points
        try {
            // Points are saved and synced before the timer starts, so clients get the all-blue
            // ownership before the first timer packet. An error here is swallowed and does not
            // stop the start.
            Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
            String dimensionName = world.m_46472_().m_135782_().toString();
            manager.savePoints(worldPath.toFile(), dimensionName);

            for (ServerPlayer p : world.m_6907_()) {
                NetworkHandler.sendToPlayer(new S2CSyncPointsPacket(manager.getPoints(), manager.isCapturesStopped()), p);
            }
        } catch (Throwable ignored) {}
        
        // Start game with specified timer
        timerManager.startGame(gameMinutes);
        
        // Record start in the auto-start manager and save it
        try {
            // The auto-start manager records the chosen length in minutes and is saved. A failure
            // here does not undo the timer that has already started.
            ZoneConquestMod.getAutoStartManager(world).recordStart(gameMinutes);
            Path worldPath = world.m_7654_().m_129843_(LevelResource.f_78182_);
            ZoneConquestMod.getAutoStartManager(world).save(worldPath.toFile());
        } catch (Throwable ignored) {}

        // Players are not teleported here; they join during LOBBYWAIT

        // Send timer data to clients
        for (ServerPlayer p : world.m_6907_()) {
            // This timer packet includes isLobbywaitActive as its third value, so clients can tell
            // the paused lobby phase apart from a running game.
            if (ZoneConquestMod.shouldReceiveTimers(p)) {
                NetworkHandler.sendToPlayer(new S2CSyncGameTimerPacket(
                    timerManager.getCurrentState().name(),
                    timerManager.getRemainingSeconds(),
                    timerManager.isLobbywaitActive()
                ), p);
            }
        }
        
        // This chat notice goes to every player in the level, including players who do not receive
        // timer packets.
        for (ServerPlayer p : world.m_6907_()) {
            p.m_5661_(Component.m_237113_("Game started! Waiting for teams to join...").m_130940_(ChatFormatting.GOLD), false);
        }
        
        // This is only the operator's feedback. Players get the chat notice sent in the loop
        // above.
        ctx.getSource().m_288197_(() -> Component.m_237113_("Game starting! LOBBYWAIT activated (paused). Players will be teleported when WAITING phase begins."), false);
        return 1;
    }

    /**
     * Scans one block column straight down from the player's height and returns the level just
     * above the first block that fails the m_60795_ check. If no such block is found, it returns
     * the player's own floored height.
     */
    private static int findSpawnYUnderPlayer(ServerLevel world, double x, double playerY, double z) {
        // Flooring gives the block level that holds the player's feet. For example, 64.9 gives 64,
        // and -0.5 gives -1.
        int startY = (int) Math.floor(playerY);
        int minY = world.m_141937_();
        // Math.floor is used instead of a plain int cast so negative coordinates map to the right
        // block. For example, x of -0.5 is block -1, while a cast would give 0.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos((int) Math.floor(x), startY, (int) Math.floor(z));
        // The scan starts with the block at startY itself and goes down to minY inclusive. A
        // player standing inside such a block therefore gets startY plus 1.
        for (int y = startY; y >= minY; y--) {
            pos.m_142448_(y);
            BlockState below = world.m_8055_(pos);
            if (!below.m_60795_()) {
                // For example, if the first failing block is found at 63, this returns 64, the
                // free level resting on it.
                return y + 1;
            }
        }
        // Reached only when every block from startY down to minY passes the check. For example, a
        // player over a column with no block at all keeps the floored height they stood at.
        return startY;
    }
}
