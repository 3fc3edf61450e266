/*
 * Asserts a player's three coordinates, each within 1e-9, naming the failing axis in the message.
 */
package com.eldedor.zoneconquest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.server.level.ServerPlayer;

final class ServerPlayerPosition {
    static void assertAt(ServerPlayer p, double x, double y, double z) {
        assertEquals(x, p.m_20185_(), 1e-9, "x");
        assertEquals(y, p.m_20186_(), 1e-9, "y");
        assertEquals(z, p.m_20189_(), 1e-9, "z");
    }
}
