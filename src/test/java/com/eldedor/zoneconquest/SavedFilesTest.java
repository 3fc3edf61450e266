package com.eldedor.zoneconquest;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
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
    void pointsAndTheirSettingsComeBackAsSaved() {
        CapturePointManager saved = new CapturePointManager();
        CapturePoint p = new CapturePoint(3, 1.5, 70, -2, 8, 9, 50, 45, "red", "square");
        p.setProgress(-100);
        p.setLockedForBlue(true);
        p.setLastCapturer("red");
        p.setCaptureTime(1234L);
        saved.addPoint(p);
        saved.setCapturesStopped(true);
        saved.setProfitEnabled(false);
        saved.setProfitCoinsPerPayout(4);
        saved.setProfitIntervalSeconds(30);
        saved.savePoints(dir.toFile(), DIMENSION);
        assertTrue(new File(dir.toFile(), "zccapture_points_minecraft_the_nether.json").exists());

        CapturePointManager loaded = new CapturePointManager();
        loaded.loadPoints(dir.toFile(), DIMENSION);
        CapturePoint q = loaded.getPointById(3);
        assertEquals(70.0, q.getSurfaceY());
        assertEquals(-100.0, q.getProgress());
        assertTrue(q.isLockedForBlue());
        assertEquals("red", q.getLastCapturer());
        assertEquals(1234L, q.getCaptureTime());
        assertTrue(loaded.isCapturesStopped());
        assertFalse(loaded.isProfitEnabled());
        assertEquals(4, loaded.getProfitCoinsPerPayout());
        assertEquals(30, loaded.getProfitIntervalSeconds());
    }

    @Test
    void anArrayOfPointsOrBadSettingsKeepTheOtherValues() throws Exception {
        CapturePointManager m = new CapturePointManager();
        m.setProfitIntervalSeconds(15);
        m.loadPoints(dir.toFile(), DIMENSION);
        assertTrue(m.getPoints().isEmpty(), "no file, nothing changes");

        String file = "zccapture_points_minecraft_the_nether.json";
        write(file, "[{\"id\":5,\"x\":1,\"y\":64,\"z\":1,\"width\":4,\"length\":4,\"teamOwner\":\"blue\"}]");
        m.loadPoints(dir.toFile(), DIMENSION);
        assertEquals("blue", m.getPointById(5).getTeamOwner());
        assertEquals(15, m.getProfitIntervalSeconds());

        write(file, "{\"profitCoinsPerPayout\":\"many\",\"profitIntervalSeconds\":7}");
        m.loadPoints(dir.toFile(), DIMENSION);
        assertEquals(10, m.getProfitCoinsPerPayout());
        assertEquals(7, m.getProfitIntervalSeconds());
        assertNotNull(m.getPointById(5), "no points key keeps the points");
    }

    @Test
    void gameLocationsComeBackAndBadEntriesAreUnset() throws Exception {
        GameManager saved = new GameManager();
        saved.setBaseRed(1.5, 64, -3);
        saved.saveTo(dir.toFile());
        GameManager loaded = new GameManager();
        loaded.setGameLobby(9, 9, 9);
        loaded.loadFrom(dir.toFile());
        assertEquals(-3.0, loaded.getBaseRed().f_82481_);
        assertNull(loaded.getGameLobby(), "saved as null");

        write("zoneconquest_game_manager.json", "{\"baseRed\":\"1,2\",\"baseBlue\":\"a,b,c\",\"waitRoomRed\":\"4,5,6\"}");
        loaded.loadFrom(dir.toFile());
        assertNull(loaded.getBaseRed());
        assertNull(loaded.getBaseBlue());
        assertEquals(5.0, loaded.getWaitRoomRed().f_82480_);
    }

    @Test
    void autoStartStateComesBackAndOnlyAPositiveLengthStartsAGame() throws Exception {
        AutoStartManager a = new AutoStartManager();
        a.recordStart(-5);
        assertFalse(a.shouldAutoStart());
        a.recordStart(20);
        a.save(dir.toFile());
        AutoStartManager b = new AutoStartManager();
        b.load(dir.toFile());
        assertTrue(b.shouldAutoStart());
        assertEquals(20, b.getLastGameMinutes());

        write("zoneconquest_autostart.json", "{\"everStarted\":\"maybe\",\"lastGameMinutes\":-3}");
        b.load(dir.toFile());
        assertEquals(-3, b.getLastGameMinutes());
        assertFalse(b.shouldAutoStart());
        write("zoneconquest_autostart.json", "{\"everStarted\":true}");
        b.load(dir.toFile());
        assertEquals(0, b.getLastGameMinutes(), "a missing key resets");
    }
}
