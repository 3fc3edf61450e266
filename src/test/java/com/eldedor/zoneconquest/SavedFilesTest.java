/*
 * Feeds hand-written JSON files from a temporary folder to the point, game and auto-start
 * managers, without the game host, to see how loading treats odd or broken input. A file that does
 * not parse leaves the current values alone, a bad value in one key does not stop the others
 * loading, and the points file may be a bare array.
 */
package com.eldedor.zoneconquest;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SavedFilesTest {
    static final String DIMENSION = "minecraft:the_nether";

    @TempDir
    Path dir;

    void write(String name, String text) throws Exception {
        Files.writeString(dir.resolve(name), text);
    }

    @Test
    void anArrayOfPointsOrBadSettingsKeepTheOtherValues() throws Exception {
        CapturePointManager m = new CapturePointManager();
        m.setProfitIntervalSeconds(15);

        // The file name carries the dimension id with its colon turned into an underscore.
        String file = "zccapture_points_minecraft_the_nether.json";
        // A bare array holds only points, so the interval of 15 set before stays.
        write(file, "[{\"id\":5,\"x\":1,\"y\":64,\"z\":1,\"width\":4,\"length\":4,\"teamOwner\":\"blue\"}]");
        m.loadPoints(dir.toFile(), DIMENSION);
        assertEquals("blue", m.getPointById(5).getTeamOwner());
        assertEquals(15, m.getProfitIntervalSeconds());

        // "many" is not a number and coins stay at 10, yet the valid interval 7 in the same file
        // still loads.
        write(file, "{\"profitCoinsPerPayout\":\"many\",\"profitIntervalSeconds\":7}");
        m.loadPoints(dir.toFile(), DIMENSION);
        assertEquals(10, m.getProfitCoinsPerPayout());
        assertEquals(7, m.getProfitIntervalSeconds());
        assertNotNull(m.getPointById(5), "no points key keeps the points");
    }

    @Test
    void anEmptyOrCutOffFileKeepsTheCurrentValues() throws Exception {
        CapturePointManager m = new CapturePointManager();
        m.setProfitIntervalSeconds(15);
        String file = "zccapture_points_minecraft_the_nether.json";
        write(file, "");
        m.loadPoints(dir.toFile(), DIMENSION);
        // Both the empty and the cut-off file fail to parse, so 15 survives even though 7 appears
        // in the cut text.
        write(file, "{\"profitIntervalSeconds\":7,");
        m.loadPoints(dir.toFile(), DIMENSION);
        assertEquals(15, m.getProfitIntervalSeconds());

        GameManager g = new GameManager();
        g.setGameLobby(9, 9, 9);
        // The cut-off lobby string leaves the 9, 9, 9 lobby set before.
        write("zoneconquest_game_manager.json", "{\"gameLobby\":\"1,2,");
        g.loadFrom(dir.toFile());
        assertEquals(9.0, g.getGameLobby().f_82480_);

        AutoStartManager b = new AutoStartManager();
        b.recordStart(5);
        // The cut-off file keeps the start recorded before, so auto-start still applies.
        write("zoneconquest_autostart.json", "{\"everStarted\":false,\"lastGameMin");
        b.load(dir.toFile());
        assertTrue(b.shouldAutoStart());
    }

    @Test
    void gameLocationsComeBackAndBadEntriesAreUnset() throws Exception {
        // A fresh manager saves its unset locations as null, and loading that file clears the
        // lobby set just before.
        new GameManager().saveTo(dir.toFile());
        GameManager loaded = new GameManager();
        loaded.setGameLobby(9, 9, 9);
        loaded.loadFrom(dir.toFile());
        assertNull(loaded.getGameLobby(), "saved as null");

        // "1,2" has too few parts and "a,b,c" is not numeric, so both are unset, while the valid
        // red wait room loads.
        write("zoneconquest_game_manager.json", "{\"baseRed\":\"1,2\",\"baseBlue\":\"a,b,c\",\"waitRoomRed\":\"4,5,6\"}");
        loaded.loadFrom(dir.toFile());
        assertNull(loaded.getBaseRed());
        assertNull(loaded.getBaseBlue());
        assertEquals(5.0, loaded.getWaitRoomRed().f_82480_);
    }

    @Test
    void onlyAPositiveLengthStartsAGameAndAMissingKeyResets() throws Exception {
        AutoStartManager b = new AutoStartManager();
        b.recordStart(-5);
        assertFalse(b.shouldAutoStart());

        // "maybe" is not a boolean; -3 is still stored but, not being positive, does not arm
        // auto-start.
        write("zoneconquest_autostart.json", "{\"everStarted\":\"maybe\",\"lastGameMinutes\":-3}");
        b.load(dir.toFile());
        assertEquals(-3, b.getLastGameMinutes());
        assertFalse(b.shouldAutoStart());
        write("zoneconquest_autostart.json", "{\"everStarted\":true}");
        b.load(dir.toFile());
        assertEquals(0, b.getLastGameMinutes(), "a missing key resets");
    }
}
