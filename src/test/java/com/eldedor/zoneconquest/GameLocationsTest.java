/*
 * Checks the five location commands against the JSON file the game manager writes into the world
 * folder. Each set command records the player's x and z and the ground height, reports whole-block
 * coordinates in chat and saves at once. Each delete command clears the location, saves it as
 * "null" and leaves the getter returning null.
 */
package com.eldedor.zoneconquest;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;

import java.util.Map;

import org.junit.jupiter.api.Test;

class GameLocationsTest extends GameTest {
    static final String FILE = "zoneconquest_game_manager.json";

    /**
     * Reads the saved file as a map from location name to string. A removed location is expected
     * as the text "null", not a JSON null.
     */
    @SuppressWarnings("unchecked")
    Map<String, String> saved() throws Exception {
        return new Gson().fromJson(file(FILE), Map.class);
    }

    @Test
    void eachLocationIsSetOnTheGroundUnderThePlayerAndSaved() throws Exception {
        join("alice", true, null, 0, 0);
        String[][] commands = { { "setwaitroomred", "waitRoomRed", "Red wait room" }, { "setbasered", "baseRed", "Red base" },
                { "setwaitroomblue", "waitRoomBlue", "Blue wait room" }, { "setbaseblue", "baseBlue", "Blue base" },
                { "setgamelobby", "gameLobby", "Game lobby" } };
        for (int i = 0; i < commands.length; i++) {
            // Alice floats at y 80, yet the location is set on the ground at 64. For i 2, chat
            // reports X: 2, Z: -3 (fractions dropped toward zero), while the file keeps
            // "2.5,64.0,-3.7".
            host.move("alice", i + 0.5, 80, -3.7);
            assertEquals(1, cmd("alice", "/" + commands[i][0]));
            assertEquals(commands[i][2] + " set at X: " + i + ", Y: 64, Z: -3", lastChat("alice"));
            assertEquals(i + 0.5 + ",64.0,-3.7", saved().get(commands[i][1]));
        }
    }

    @Test
    void eachLocationIsRemovedAndSavedAsNull() throws Exception {
        join("alice", true, null, 0, 0);
        String[][] commands = { { "waitroomred", "waitRoomRed", "Red wait room" }, { "basered", "baseRed", "Red base" },
                { "waitroomblue", "waitRoomBlue", "Blue wait room" }, { "baseblue", "baseBlue", "Blue base" },
                { "gamelobby", "gameLobby", "Game lobby" } };
        // Sets every location first, so each delete has something to remove.
        for (String[] c : commands) cmd("alice", "/set" + c[0]);
        for (String[] c : commands) {
            assertEquals(1, cmd("alice", "/del" + c[0]));
            assertEquals(c[2] + " removed.", lastChat("alice"));
            assertEquals("null", saved().get(c[1]));
        }
        GameManager gm = ZoneConquestMod.getGameManager(host.overworld);
        assertNull(gm.getWaitRoomRed());
        assertNull(gm.getGameLobby());
    }
}
