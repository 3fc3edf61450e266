/*
 * Shows a centred victory or defeat banner on the client HUD for a few seconds after a game ends.
 * onGameResult lazily loads both banner images into registered dynamic textures and records which
 * one to show and when. onRenderOverlay is driven by Forge's post-overlay render event: each frame
 * it reads that shared state, computes a fade alpha from the elapsed time, draws the banner, and
 * clears the visible flag once the display time is over. Nothing is shown unless both textures
 * loaded.
 */
package com.eldedor.zoneconquest;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles displaying the victory and defeat banner textures.
 * These banners appear for DISPLAY_SECONDS, fading in over FADE_SECONDS
 * and fading out towards the end.
 */
@Mod.EventBusSubscriber(modid = "zoneconquest", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VictoryDefeatHUD {

    private static final ResourceLocation VICTORY_SRC = ResourceLocation.fromNamespaceAndPath("zoneconquest", "screens/victory.png");
    private static final ResourceLocation DEFEAT_SRC = ResourceLocation.fromNamespaceAndPath("zoneconquest", "screens/defeat.png");

    // The source image is square; it is drawn scaled down to a compact banner.
    private static final int TEXTURE_SIZE = 1000;
    private static final int BASE_HUD_ICON_SIZE = 20;
    private static final float SCALE = 8f; // 8x base scale -> 160x160 overlay

    /**
     * With 7 s shown and 4 s fades the fades overlap, so alpha peaks at 3.5 / 4 = 0.875 and the
     * full-opacity branch is never reached. That branch only applies when DISPLAY_SECONDS exceeds
     * twice FADE_SECONDS; for example, 10 s would hold 1.0 from 4 s to 6 s.
     */
    private static final float DISPLAY_SECONDS = 7f;
    private static final float FADE_SECONDS = 4f;

    private static DynamicTexture victoryTexture;
    private static DynamicTexture defeatTexture;
    /**
     * Null until a load succeeds; ensureTexturesLoaded tests these, so a failed load is tried
     * again on the next result.
     */
    private static ResourceLocation victoryTextureLocation;
    private static ResourceLocation defeatTextureLocation;

    /**
     * Shared banner state: onGameResult sets it, and onRenderOverlay reads it and clears isVisible
     * once DISPLAY_SECONDS have passed.
     */
    private static boolean isVisible = false;
    private static boolean isVictory = false;
    private static long startMillis = 0L;

    /**
     * A new result restarts the clock even if a banner is already showing. Nothing changes when
     * f_91074_ is null or either texture is unavailable.
     */
    public static void onGameResult(boolean playerVictory) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) return;

        ensureTexturesLoaded(minecraft);
        if (victoryTextureLocation == null || defeatTextureLocation == null) return;

        isVictory = playerVictory;
        startMillis = System.currentTimeMillis();
        isVisible = true;
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Post follows every HUD layer; drawing after the player list alone draws once a frame.
        if (event.getOverlay() != VanillaGuiOverlay.PLAYER_LIST.type()) return;
        if (!isVisible) return;

        long now = System.currentTimeMillis();
        // This is wall-clock time, so a clock set backwards gives a negative elapsed value and a
        // negative alpha, which the alpha check below skips.
        float elapsed = (now - startMillis) / 1000f;

        if (elapsed >= DISPLAY_SECONDS) {
            isVisible = false;
            return;
        }

        // Example: at 2 s alpha = 2 / 4 = 0.5, and at 6 s alpha = (7 - 6) / 4 = 0.25. The fades
        // overlap, so fade-out takes over at the midpoint, where both give the same alpha.
        float alpha;
        if (elapsed < Math.min(FADE_SECONDS, DISPLAY_SECONDS / 2)) {
            alpha = elapsed / FADE_SECONDS;
        } else if (elapsed > DISPLAY_SECONDS - FADE_SECONDS) {
            alpha = (DISPLAY_SECONDS - elapsed) / FADE_SECONDS;
        } else {
            alpha = 1f;
        }
        if (alpha <= 0f) return;

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.m_91268_() == null) return;

        ResourceLocation texture = isVictory ? victoryTextureLocation : defeatTextureLocation;
        if (texture == null) return;

        // The banner is 20 × 8 = 160 square. x centres it against m_85445_(); a value of 480, for
        // example, gives (480 − 160) / 2 = 160. y is a fixed 12 from the top.
        int renderedSize = (int) (BASE_HUD_ICON_SIZE * SCALE);
        int x = (minecraft.m_91268_().m_85445_() - renderedSize) / 2;
        int y = 12;

        GuiGraphics gui = event.getGuiGraphics();
        // Blending is enabled so the alpha value can show through, and the all-ones value and
        // disabled blend are restored after the draw so later HUD layers are not faded.
        RenderSystem.enableBlend();
        gui.m_280246_(1f, 1f, 1f, alpha);
        // The whole 1000 × 1000 source region, starting at 0,0, is scaled into the 160 × 160
        // destination.
        gui.m_280411_(
            texture,
            x, y,
            renderedSize, renderedSize,
            0, 0,
            TEXTURE_SIZE, TEXTURE_SIZE,
            TEXTURE_SIZE, TEXTURE_SIZE
        );
        gui.m_280246_(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    private static void ensureTexturesLoaded(Minecraft minecraft) {
        if (victoryTextureLocation == null) {
            victoryTextureLocation = loadTexture(minecraft, VICTORY_SRC, "zoneconquest_victory_overlay", true);
        }
        if (defeatTextureLocation == null) {
            defeatTextureLocation = loadTexture(minecraft, DEFEAT_SRC, "zoneconquest_defeat_overlay", false);
        }
    }

    /**
     * Wraps the image in a DynamicTexture, registers it under registerName and keeps it in the
     * field chosen by isVictoryTexture. Returns the registered location, or null on any failure.
     */
    private static ResourceLocation loadTexture(Minecraft minecraft, ResourceLocation source, String registerName, boolean isVictoryTexture) {
        try {
            // orElseThrow throws when the resource is missing, which lands in the generic catch
            // below. Try-with-resources closes the stream on every path.
            try (InputStream stream = minecraft.m_91098_().m_213713_(source).orElseThrow().m_215507_()) {
                NativeImage image = NativeImage.m_85058_(stream);
                DynamicTexture texture = new DynamicTexture(image);
                ResourceLocation location = minecraft.m_91097_().m_118490_(registerName, texture);
                if (isVictoryTexture) victoryTexture = texture;
                else defeatTexture = texture;
                return location;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            System.err.println("Failed to load banner texture: " + source);
            e.printStackTrace();
            return null;
        }
    }
}
