/*
 * Loads the mod into the test game and checks what it adds in one pass: three sounds and the
 * capture_dust particle in the Forge registries, twelve message types on the network channel with
 * four positions pinned, two client key mappings, the HUD overlay, a particle provider and a
 * config screen factory. It ends with a first profit query that reports the starting settings.
 */
package com.eldedor.zoneconquest;

import static org.junit.jupiter.api.Assertions.*;

import com.eldedor.zoneconquest.network.C2SDeletePointPacket;
import com.eldedor.zoneconquest.network.NetworkHandler;
import com.eldedor.zoneconquest.network.S2CClearGameTimerPacket;
import com.eldedor.zoneconquest.network.S2CPlayDefeatSoundPacket;
import com.eldedor.zoneconquest.network.S2CSyncPointsPacket;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class LoadingTest extends GameTest {
    @Test
    void loadingRegistersEverythingTheModOffers() {
        for (String sound : List.of("capture", "victory", "defeat"))
            assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("zoneconquest", sound)), sound);
        assertSame(ZoneConquestMod.CAPTURE_DUST.get(), ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("zoneconquest", "capture_dust")));

        var messages = NetworkHandler.CHANNEL.messages();
        // Positions are checked as well as the count, so inserting or reordering a message type
        // fails here even when the total stays twelve.
        assertEquals(12, messages.size());
        assertEquals(S2CSyncPointsPacket.class, messages.get(0));
        assertEquals(C2SDeletePointPacket.class, messages.get(5));
        assertEquals(S2CClearGameTimerPacket.class, messages.get(7));
        assertEquals(S2CPlayDefeatSoundPacket.class, messages.get(11));

        // The mappings are compared as a list, so their order matters as much as their key codes.
        assertEquals(List.of(45, 79), host.client.keyMappings.stream().map(k -> k.getKey().m_84873_()).toList());
        // The mapping's name is a translation key, resolved through Component here to check the
        // English label.
        assertEquals("Toggle points list", net.minecraft.network.chat.Component.m_237115_(
                host.client.keyMappings.stream().findFirst().map(KeyMapping::getName).orElseThrow()).getString());
        assertTrue(host.client.overlays.containsKey("zoneconquest_hud"));
        assertTrue(host.client.particleEngine.hasProvider(ZoneConquestMod.CAPTURE_DUST.get()));
        assertTrue(ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).isPresent());

        join("alice", true, null, 0, 0);
        // Nothing has been configured yet, so the reply shows the settings a new world starts
        // with.
        assertEquals(1, cmd("alice", "/lcpointprofitcountzc"));
        assertEquals("Profit: 10 coins every 60s (enabled)", lastChat("alice"));
    }
}
