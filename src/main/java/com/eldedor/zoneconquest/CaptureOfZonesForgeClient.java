/*
 * Counts client ticks on the FORGE bus and, after every 60 END-phase ticks with f_91073_ set,
 * calls CaptureOfZonesClient.spawnZoneParticles to redraw the zone outlines.
 */
package com.eldedor.zoneconquest;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zoneconquest", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CaptureOfZonesForgeClient {
    private static int particleTickCounter = 0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Ticks without f_91073_ leave the counter unchanged, so it resumes from its old value
        // once one exists.
        if (Minecraft.m_91087_().f_91073_ == null) return;
        particleTickCounter++;
        if (particleTickCounter >= 60) { // 3 секунды (при 20 тпс)
            particleTickCounter = 0;
            CaptureOfZonesClient.spawnZoneParticles();
        }
    }
}
