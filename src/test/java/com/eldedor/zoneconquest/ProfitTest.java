/*
 * Checks the periodic coin payout. Points are put straight into the server manager as fully held
 * by a team, and the rate is set by command. After one payout, the players' Lightman's Currency
 * wallets show which teams were paid and how much, and the on/off switch is checked along the way.
 */
package com.eldedor.zoneconquest;

import static org.junit.jupiter.api.Assertions.*;

import io.github.lightman314.lightmanscurrency.api.money.MoneyAPI;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ProfitTest extends GameTest {
    Map<String, Integer> wallet(String name) {
        return MoneyAPI.API.GetPlayersMoneyHandler(host.player(name)).getStoredCoins();
    }

    /**
     * Progress 100 marks a point fully blue and -100 fully red; any owner other than "blue" gets
     * -100.
     */
    CapturePoint owned(int id, String owner) {
        CapturePoint p = new CapturePoint(id, 1000 * id, 64, 1000, 4, 4, 50, 30, owner, "square");
        p.setProgress("blue".equals(owner) ? 100 : -100);
        points().addPoint(p);
        return p;
    }

    /** Ticks until the level's game time is a multiple of the interval, so one payout falls in. */
    void tickThroughOnePayout(int intervalTicks) {
        // For example, at game time 130 with a 40-tick interval this ticks 40 - 10 = 30 to reach
        // 160; at 120 it ticks a full 40, so exactly one multiple is reached.
        host.tick(intervalTicks - (int) (host.overworld.m_46467_() % intervalTicks));
    }

    @Test
    void everyIntervalTeamsArePaidByThePointsTheyHold() {
        join("admin", true, null, 0, 0);
        join("blu1", false, "blue", 0, 0);
        // team_blue is paid the same as blue, so both team names count as the blue side.
        join("blu2", false, "team_blue", 0, 0);
        join("red1", false, "red", 0, 0);
        join("grey1", false, null, 0, 0);
        owned(1, "blue");
        owned(2, "blue");
        owned(3, "blue");
        assertEquals(1, cmd("admin", "/lcpointprofiteditzc 5 2"));
        assertEquals("Profit settings updated: 5 coins every 2s", lastChat("admin"));
        tickThroughOnePayout(40);
        assertEquals(Map.of("lightmanscurrency:coin_iron", 7), wallet("blu1"), "5 + 3 - 1");
        assertEquals(Map.of("lightmanscurrency:coin_iron", 7), wallet("blu2"));
        assertEquals(Map.of(), wallet("red1"), "no points, no coins");
        assertEquals(Map.of(), wallet("grey1"));

        cmd("admin", "/lcprofitstatuszc disable");
        assertEquals("Profit rewards disabled!", lastChat("admin"));
        cmd("admin", "/lcpointprofitcountzc");
        assertEquals("Profit: 5 coins every 2s (disabled)", lastChat("admin"));
        tickThroughOnePayout(40);
        assertEquals(7, wallet("blu1").get("lightmanscurrency:coin_iron"));

        cmd("admin", "/lcprofitstatuszc enable");
        tickThroughOnePayout(40);
        assertEquals(14, wallet("blu1").get("lightmanscurrency:coin_iron"));
    }
}
