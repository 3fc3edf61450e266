/*
 * Shows the client's game timer in bold near the top-right corner while Tab is held, colored by
 * game state. onKeyInput sets isTabPressed from raw Tab press and release events, and the render
 * handler reads that flag. It draws only when a player and a level exist and the client timer
 * manager is present with hasRemoteSync true.
 */
package com.eldedor.zoneconquest;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TimerHUD {
    private static boolean isTabPressed = false;

    @SubscribeEvent
    @SuppressWarnings("removal")
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // Post follows every HUD layer; drawing after the player list alone draws once a frame.
        if (event.getOverlay() != VanillaGuiOverlay.PLAYER_LIST.type()) return;
        if (!isTabPressed) {
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        
        GameTimerManager timerManager = CaptureOfZonesClient.getClientTimerManager();
        if (timerManager == null) {
            return;
        }

        if (!timerManager.hasRemoteSync()) {
            return;
        }
        
        GuiGraphics guiGraphics = event.getGuiGraphics();
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        // The text is drawn at x + 45, i.e. 65 px in from the right edge of the screen.
        int x = screenWidth - 110;
        int y = 10;

        int remainingSeconds = timerManager.getRemainingSeconds();
        String timeString = GameTimerManager.formatTime(remainingSeconds);

        GameTimerManager.GameState state = timerManager.getCurrentState();
        int color;
        // Green for PLAYING and any other state, yellow for WAITING, white for LOBBYWAIT and grey
        // for IDLE.
        switch (state) {
            case PLAYING:
                color = 0xFF00FF00;
                break;
            case WAITING:
                color = 0xFFFFFF00;
                break;
            case LOBBYWAIT:
                color = 0xFFFFFFFF;
                break;
            case IDLE:
                color = 0xFF808080;
                break;
            default:
                color = 0xFF00FF00;
        }

        guiGraphics.m_280137_(mc.f_91062_, "§l" + timeString, x + 45, y, color);
    }

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // Repeat events match neither branch, so holding Tab keeps the flag set until the release
        // arrives.
        if (event.getKey() == GLFW.GLFW_KEY_TAB) {
            if (event.getAction() == GLFW.GLFW_PRESS) {
                isTabPressed = true;
            } else if (event.getAction() == GLFW.GLFW_RELEASE) {
                isTabPressed = false;
            }
        }
    }

    public static boolean isTabPressed() {
        return isTabPressed;
    }
}
