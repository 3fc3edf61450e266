package com.eldedor.zoneconquest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import host.Host;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Boots a new world with the mod loaded as the game loads it; helpers to play through the host. */
abstract class GameTest {
    static final String POINTS_FILE = "zccapture_points_minecraft_overworld.json";

    @TempDir
    Path world;
    Host host;

    @BeforeEach
    void boot() throws Exception {
        host = new Host(world);
    }

    /** Joins, puts the player in a team (none for null) and moves them onto the ground at x, z. */
    ServerPlayer join(String name, boolean op, String team, double x, double z) {
        ServerPlayer p = host.join(name, op);
        host.team(name, team);
        host.move(name, x, 64, z);
        return p;
    }

    int cmd(String name, String command) {
        return host.command(name, command);
    }

    List<String> chat(String name) {
        return host.player(name).chat.stream().map(Component::getString).toList();
    }

    String lastChat(String name) {
        List<String> chat = chat(name);
        return chat.isEmpty() ? null : chat.get(chat.size() - 1);
    }

    List<String> frame() {
        return host.frame().drawn;
    }

    boolean drawn(String fragment) {
        return frame().stream().anyMatch(d -> d.contains(fragment));
    }

    String file(String name) throws Exception {
        return Files.readString(world.resolve(name));
    }

    CapturePointManager points() {
        return ZoneConquestMod.getManager(host.overworld);
    }

    GameTimerManager timer() {
        return ZoneConquestMod.getTimerManager(host.overworld);
    }

    /** As "admin": red wait room at x 100, red base 200, blue wait room 300, blue base 400, lobby 500. */
    void setLocations() {
        String[] commands = { "setwaitroomred", "setbasered", "setwaitroomblue", "setbaseblue", "setgamelobby" };
        for (int i = 0; i < commands.length; i++) {
            host.move("admin", 100 * (i + 1), 64, 0);
            cmd("admin", "/" + commands[i]);
        }
        host.move("admin", 0, 64, -500);
    }

    void restart() throws Exception {
        host.stop();
        host = new Host(world);
    }
}
