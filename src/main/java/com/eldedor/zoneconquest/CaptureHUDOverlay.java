/*
 * Draws capture-point icons at the top centre of the screen in one of two modes chosen by
 * CaptureHUDConfig.showAllPoints. One mode lays out every point from the manager in a centred row
 * of 20-pixel icons and enlarges the one the player stands in. The other shows only the player's
 * current zone as a 26-pixel icon scaled by 1.3 that slides down on entering and back up on
 * leaving. The sign of progress picks the blue, red or grey image, its size picks the fill frame,
 * and a number tile goes on top; the slide's state stays in static fields between calls.
 */
package com.eldedor.zoneconquest;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class CaptureHUDOverlay {
    /**
     * Side of each row icon in pixels; the solo icon uses 26.
     */
    private static final int ICON_SIZE = 20;
    private static final float SOLO_SCALE = 1.3F;
    private static final int ICON_SPACING = 8;

    // Simple SmoothStep
    private static float sCurve(float t) { return 3.0f * t * t - 2.0f * t * t * t; }
    private static final ResourceLocation BLUE_ICON = Objects.requireNonNull(ResourceLocation.m_135820_("zoneconquest:textures/ui/blue.png"));
    private static final ResourceLocation RED_ICON = Objects.requireNonNull(ResourceLocation.m_135820_("zoneconquest:textures/ui/red.png"));
    private static final ResourceLocation GREY_ICON = Objects.requireNonNull(ResourceLocation.m_135820_("zoneconquest:textures/ui/grey.png"));
    private static final ResourceLocation NUMBERS = Objects.requireNonNull(ResourceLocation.m_135820_("zoneconquest:textures/ui/numbers.png"));

    /**
     * Size given for the numbers sheet: 160 pixels in 32-pixel tiles makes 5 columns, which is why
     * a number maps to its tile with % 5 and / 5.
     */
    private static final int NUMBERS_TEXTURE_WIDTH = 160;
    private static final int NUMBERS_TEXTURE_HEIGHT = 160;
    /**
     * Blue and red sheets are a 3 by 3 grid of 32-pixel cells, giving nine fill frames, 0 to 8, on
     * a 96 by 96 sheet.
     */
    private static final int FRAME_SIZE = 32;
    private static final int SHEET_COLS = 3;
    private static final int SHEET_ROWS = 3;

    // Simple slide-up animation
    private static float hudAnim = 0f; // 0..1 blend for slide
    /**
     * Id of the last zone the player was in, so the icon keeps showing it while sliding away; -1
     * until a zone is entered.
     */
    private static int lastZoneId = -1;
    private static long lastUpdateTime = 0;

    public static void render(GuiGraphics guiGraphics, Player player, CapturePointManager manager) {
        int screenWidth = Minecraft.m_91087_().m_91268_().m_85445_();
        int baseY = 10;
        PoseStack pose = guiGraphics.m_280168_();

        if (CaptureHUDConfig.showAllPoints) {
            // Render all points with fixed slot icons and highlight active zone
            int total = manager.getPoints().size();
            // Width counts icons plus the gaps between them: 3 points give 3*20 + 2*8 = 76, so on
            // a 320-wide screen startX is (320 - 76) / 2 = 122.
            int totalWidth = total * ICON_SIZE + (total - 1) * ICON_SPACING;
            int startX = (screenWidth - totalWidth) / 2;
            int y = 10;
            for (int i = 0; i < total; i++) {
                CapturePoint point = manager.getPoints().get(i);
                double progress = point.getProgress();
                ResourceLocation icon;
                boolean useSheet;
                // Positive progress uses the blue sheet and negative the red one; exactly zero
                // uses a single grey image with no frames.
                if (progress > 0) {
                    icon = BLUE_ICON; useSheet = true;
                } else if (progress < 0) {
                    icon = RED_ICON; useSheet = true;
                } else {
                    icon = GREY_ICON; useSheet = false;
                }
                int x = startX + i * (ICON_SIZE + ICON_SPACING);
                boolean active = isPlayerInZone(player, point);
                // The zone holding the player is drawn 18% larger; cx and cy are its centre, 10
                // pixels in, and are passed with their negation around the scale so it grows about
                // its middle.
                float scale = active ? 1.18f : 1.0f;
                pose.m_85836_();
                float cx = x + 10f, cy = y + 10f;
                pose.m_252880_(cx, cy, 0f);
                pose.m_85841_(scale, scale, 1f);
                pose.m_252880_(-cx, -cy, 0f);
                if (useSheet) {
                    double absProgress = Math.abs(progress);
                    double prog = Math.max(0, Math.min(100, absProgress));
                    int frameIndex = 0;
                    if (prog >= 12) frameIndex = 1;
                    if (prog >= 23) frameIndex = 2;
                    if (prog >= 34) frameIndex = 3;
                    if (prog >= 45) frameIndex = 4;
                    if (prog >= 56) frameIndex = 5;
                    if (prog >= 67) frameIndex = 6;
                    if (prog >= 78) frameIndex = 7;
                    // Frame 8 needs exactly 100, so 99.9 stays on frame 7; 50 lands on frame 4, as
                    // it passes 45 but not 56.
                    if (prog == 100) frameIndex = 8;
                    // Frame 4 maps to col 1, row 1, so u and v are both 32 pixels into the sheet.
                    int col = frameIndex % SHEET_COLS;
                    int row = frameIndex / SHEET_COLS;
                    int u = col * FRAME_SIZE;
                    int v = row * FRAME_SIZE;
                    guiGraphics.m_280411_(icon, x, y, ICON_SIZE, ICON_SIZE, u, v, FRAME_SIZE, FRAME_SIZE, FRAME_SIZE * SHEET_COLS, FRAME_SIZE * SHEET_ROWS);
                } else {
                    guiGraphics.m_280411_(icon, x, y, ICON_SIZE, ICON_SIZE, 0, 0, FRAME_SIZE, FRAME_SIZE, FRAME_SIZE, FRAME_SIZE);
                }
                // Draw number with the same scale to match spacing
                int number = point.getId() - 1;
                // The tile comes from the zero-based id: id 7 gives 6, col 1, row 1, so numX and
                // numY are both 32.
                int numX = (number % 5) * FRAME_SIZE;
                int numY = (number / 5) * FRAME_SIZE;
                if (number < 20) {
                    guiGraphics.m_280411_(NUMBERS, x, y, ICON_SIZE, ICON_SIZE, numX, numY, FRAME_SIZE, FRAME_SIZE, NUMBERS_TEXTURE_WIDTH, NUMBERS_TEXTURE_HEIGHT);
                }
                pose.m_85849_();
            }
            return;
        }
        // Find the zone the player is currently inside, if any
        CapturePoint activePoint = null;
        for (CapturePoint point : manager.getPoints()) {
            if (isPlayerInZone(player, point)) { activePoint = point; break; }
        }
        // Slide in while inside a zone, slide out after leaving it
        long now = System.currentTimeMillis(); float dt = lastUpdateTime==0?0f:(now - lastUpdateTime)/1000f; lastUpdateTime = now;
        float animSpeed = 1.0f;
        boolean isActive = activePoint != null;
        if (isActive) {
            if (hudAnim < 1f) hudAnim = Math.min(1f, hudAnim + dt * animSpeed);
            // Updated on every frame inside a zone, so stepping straight into another zone
            // switches the shown point at once, with no slide.
            lastZoneId = activePoint.getId();
        } else {
            if (hudAnim > 0f) hudAnim = Math.max(0f, hudAnim - dt * animSpeed);
        }
        // Once the slide out has nearly finished nothing is drawn, while inside a zone the icon is
        // drawn even at the slide's start.
        if (hudAnim <= 0.01f && !isActive) return;
        // Slide using S-curve
        float curveAnim = sCurve(hudAnim);
        // Smoothstep of hudAnim lifts the icon up to 40 pixels above rest: at 0 y is -30, off
        // screen; at 0.25 the curve is 0.15625, so y is about -23.75; at 1 y is 10.
        float animY = baseY - 40f * (1f - curveAnim);
        // Centres the 26-pixel icon; cx and cy below sit 13 pixels in, so the 1.3 scale grows it
        // about its middle.
        int x = (int)((screenWidth - 26) / 2f);
        double progress;
        int number;
        if (isActive) {
            progress = activePoint.getProgress();
            number = activePoint.getId() - 1;
        } else {
            // fade-out with last zone
            CapturePoint lastPoint = manager.getPointById(lastZoneId);
            // If getPointById returns null for the remembered id, the fading icon falls back to
            // grey with number 0, the tile for id 1.
            progress = lastPoint != null ? lastPoint.getProgress() : 0;
            number = lastPoint != null ? lastPoint.getId() - 1 : 0;
        }
        ResourceLocation icon;
        boolean useSheet;
        if (progress > 0) {
            icon = BLUE_ICON; useSheet = true;
        } else if (progress < 0) {
            icon = RED_ICON; useSheet = true;
        } else {
            icon = GREY_ICON; useSheet = false;
        }
        float scale = SOLO_SCALE; // keep a bit larger for visibility
        pose.m_85836_();
        float cx = x + 13f, cy = animY + 13f;
        pose.m_252880_(cx, cy, 0f);
        pose.m_85841_(scale, scale, 1f);
        pose.m_252880_(-cx, -cy, 0f);

        if (useSheet) {
            // Calculate frame index based on abs(progress)
            // Fill order: 0-11%: frame 0, 12-22%: frame 1, ..., 100%: frame 8
            double absProgress = Math.abs(progress);
            double prog = Math.max(0, Math.min(100, absProgress));
            int frameIndex = 0;
            if (prog >= 12) frameIndex = 1;
            if (prog >= 23) frameIndex = 2;
            if (prog >= 34) frameIndex = 3;
            if (prog >= 45) frameIndex = 4;
            if (prog >= 56) frameIndex = 5;
            if (prog >= 67) frameIndex = 6;
            if (prog >= 78) frameIndex = 7;
            if (prog == 100) frameIndex = 8;
            int col = frameIndex % SHEET_COLS;
            int row = frameIndex / SHEET_COLS;
            int u = col * FRAME_SIZE;
            int v = row * FRAME_SIZE;
            guiGraphics.m_280411_(icon, x, (int)animY, 26, 26, u, v, FRAME_SIZE, FRAME_SIZE, FRAME_SIZE * SHEET_COLS, FRAME_SIZE * SHEET_ROWS);
        } else {
            guiGraphics.m_280411_(icon, x, (int)animY, 26, 26, 0, 0, FRAME_SIZE, FRAME_SIZE, FRAME_SIZE, FRAME_SIZE);
        }

        int numX = (number % 5) * FRAME_SIZE;
        int numY = (number / 5) * FRAME_SIZE;
        if (number < 20) {
            guiGraphics.m_280411_(NUMBERS, x, (int)animY, 26, 26, numX, numY, FRAME_SIZE, FRAME_SIZE, NUMBERS_TEXTURE_WIDTH, NUMBERS_TEXTURE_HEIGHT);
        }
        pose.m_85849_();
    }

    // Only true if player is inside X/Z bounds and between surface - 4 and surface + height
    private static boolean isPlayerInZone(Player player, CapturePoint point) {
        double px = player.m_20185_();
        double py = player.m_20186_();
        double pz = player.m_20189_();
        // Bounds are inclusive and centred on the point: X of 100 with width 10 covers x from 95
        // to 105, and length does the same along Z.
        boolean inXZ = px >= point.getX() - point.getWidth() / 2.0 && px <= point.getX() + point.getWidth() / 2.0
            && pz >= point.getZ() - point.getLength() / 2.0 && pz <= point.getZ() + point.getLength() / 2.0;
        if (!inXZ) return false;
        // Bottom: 4 below surface, Top: height above surface
        return py >= point.getSurfaceY() - 4.0 && py <= point.getSurfaceY() + point.getHeight();
    }

    // Find the top solid or liquid block Y at the given X/Z
    private static int findSurfaceY(Level level, double x, double z) {
        int maxY = level.m_151558_();
        int minY = level.m_141937_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos((int) x, maxY, (int) z);

        // Scanning from the top makes the first match the highest; a block or fluid that passes
        // neither check below is skipped and the scan moves down.
        for (int y = maxY; y >= minY; y--) {
            pos.m_142448_(y);
            BlockState state = level.m_8055_(pos);
            FluidState fluid = level.m_6425_(pos);
            // If there's a non-air block or liquid, that's the surface
            if (!state.m_60795_() || !fluid.m_76178_()) {
                // If it's a source fluid, use its Y
                if (fluid.m_76170_()) return y;
                // Otherwise, top of solid block
                if (state.m_280296_()) return y + 1; // top of the solid block
            }
        }
        // If nothing found, return an invalid Y
        return Integer.MIN_VALUE;
    }

    /**
     * Reduces m_5647_() to a colour by lowercase substring match, grey when it is null or matches
     * neither; blue is tested first, so a name containing both gives blue.
     */
    private static String getPlayerTeam(Player player) {
        if (player.m_5647_() == null) return "grey";
        String name = player.m_5647_().m_5758_().toLowerCase();
        if (name.contains("blue")) return "blue";
        if (name.contains("red")) return "red";
        return "grey";
    }
}
