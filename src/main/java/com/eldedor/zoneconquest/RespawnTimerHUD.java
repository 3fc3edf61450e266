/*
 * Draws the respawn countdown's remaining seconds near the top of the screen, at half the screen
 * width, while the countdown is visible. It stops the countdown once it reads zero.
 */
package com.eldedor.zoneconquest;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RespawnTimerHUD {
    @SubscribeEvent
    @SuppressWarnings("removal")
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // Post follows every HUD layer; drawing after the player list alone draws once a frame.
        if (event.getOverlay() != VanillaGuiOverlay.PLAYER_LIST.type()) return;
        if (!RespawnTimerClient.isVisible()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        GuiGraphics gui = event.getGuiGraphics();

        int screenWidth = mc.m_91268_().m_85445_();
        int y = 8;

        int remaining = RespawnTimerClient.getRemainingSeconds();
        String text = String.valueOf(remaining);

        gui.m_280137_(mc.f_91062_, text, screenWidth / 2, y, 0xFFFFFFFF);

        // Stopping comes after drawing, so 0 is shown for one frame before the countdown hides and
        // later reads return 0.
        if (remaining <= 0) {
            RespawnTimerClient.stop();
        }
    }
}
