/*
 * Draws a scrollable list of capture points over the HUD, with a Move and a Delete button on each
 * visible row, and routes mouse, wheel and key input to it while it is open. Each frame the render
 * handler sorts the client's points by id and builds one colored text line per point. It then
 * shows up to ten lines starting at scrollOffset and refills pointButtons with the screen boxes of
 * the buttons it just drew. The click handler hit-tests those boxes and sends a teleport or delete
 * packet for the matching point id. isVisible, scrollOffset and pointButtons are static state
 * shared by all the handlers, and setVisible is where the cursor is freed and restored.
 */
package com.eldedor.zoneconquest;

import com.eldedor.zoneconquest.network.C2SDeletePointPacket;
import com.eldedor.zoneconquest.network.C2STeleportToPointPacket;
import com.eldedor.zoneconquest.network.NetworkHandler;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
public class ListPointsHUD {
    /**
     * Gates every input and render handler; change it through setVisible so the cursor state stays
     * paired with it.
     */
    private static boolean isVisible = false;
    /**
     * Index of the first point row shown, kept between 0 and points.size() - LINES_PER_PAGE by the
     * scroll handlers and by the clamp in the render method.
     */
    private static int scrollOffset = 0;
    private static final int LINES_PER_PAGE = 10;
    /**
     * Whether the cursor was grabbed when the list opened, so closing re-grabs it only if it was
     * grabbed before.
     */
    private static boolean wasMouseGrabbed = false;
    private static final int BUTTON_WIDTH = 70;
    private static final int BUTTON_HEIGHT = 12;
    private static final int BUTTON_SPACING = 5;
    
    /**
     * Screen boxes of one row's two buttons, each BUTTON_WIDTH by BUTTON_HEIGHT, plus the point id
     * that a click on either acts on.
     */
    private static class ButtonInfo {
        public int teleportX, teleportY, deleteX, deleteY;
        public int pointId;
        
        public ButtonInfo(int pointId, int teleportX, int teleportY, int deleteX, int deleteY) {
            this.pointId = pointId;
            this.teleportX = teleportX;
            this.teleportY = teleportY;
            this.deleteX = deleteX;
            this.deleteY = deleteY;
        }
        
        /**
         * Both edges are inclusive, so with teleportX at 300 any mouseX from 300 to 370 counts as
         * a hit.
         */
        public boolean isTeleportClicked(double mouseX, double mouseY) {
            return mouseX >= teleportX && mouseX <= teleportX + BUTTON_WIDTH &&
                   mouseY >= teleportY && mouseY <= teleportY + BUTTON_HEIGHT;
        }
        
        public boolean isDeleteClicked(double mouseX, double mouseY) {
            return mouseX >= deleteX && mouseX <= deleteX + BUTTON_WIDTH &&
                   mouseY >= deleteY && mouseY <= deleteY + BUTTON_HEIGHT;
        }
    }
    /**
     * Keyed by point id and cleared and refilled on each render, so it holds only the buttons
     * drawn in the latest frame and a click cannot reach a point that has scrolled out of view.
     */
    private static Map<Integer, ButtonInfo> pointButtons = new HashMap<>();
    
    public static boolean isVisible() {
        return isVisible;
    }
    
    /**
     * The cursor is touched only on a real change of state; passing the current value just
     * rewrites the flag.
     */
    public static void setVisible(boolean visible) {
        Minecraft mc = Minecraft.m_91087_();

        if (visible && !isVisible) {
            // Free the cursor while the list is open, restoring it on close
            wasMouseGrabbed = mc.f_91067_.m_91600_();
            mc.f_91067_.m_91602_();
        } else if (!visible && isVisible) {
            if (wasMouseGrabbed) {
                mc.f_91067_.m_91601_();
            }
        }
        
        isVisible = visible;
        // Closing resets the scroll so the list reopens at its first point.
        if (!visible) {
            scrollOffset = 0;
        }
    }
    
    public static void toggle() {
        Minecraft mc = Minecraft.m_91087_();
        // With a local player present, the list opens or closes only when m_20310_(2) on that
        // player returns true; with no player the toggle goes ahead.
        if (mc.f_91074_ != null && !mc.f_91074_.m_20310_(2)) {
            return;
        }
        
        // Opening closes InfoScreen first so the two are never shown at once.
        if (!isVisible) {
            InfoScreen.closeIfOpen();
        }
        
        setVisible(!isVisible);
    }

    @SubscribeEvent
    public static void onMouseClick(InputEvent.MouseButton event) {
        if (!isVisible) return;

        // Every left press is cancelled while the list is open, even one that misses all buttons,
        // so clicks never reach the world behind it.
        if (event.getAction() == GLFW.GLFW_PRESS && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            event.setCanceled(true);

            Minecraft mc = Minecraft.m_91087_();
            // Scales the raw cursor position by the same width and height the render method reads
            // as screenWidth and screenHeight, so the point lands in the coordinate space the
            // button boxes were stored in.
            double mouseX = mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_() / mc.m_91268_().m_85443_();
            double mouseY = mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_() / mc.m_91268_().m_85444_();

            // The first box containing the cursor wins and the method returns, so one click sends
            // at most one packet.
            for (ButtonInfo buttonInfo : pointButtons.values()) {
                if (buttonInfo.isTeleportClicked(mouseX, mouseY)) {
                    teleportToPoint(buttonInfo.pointId);
                    event.setCanceled(true);
                    return;
                } else if (buttonInfo.isDeleteClicked(mouseX, mouseY)) {
                    deletePoint(buttonInfo.pointId);
                    event.setCanceled(true);
                    return;
                }
            }
        }
    }
    
    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        if (!isVisible) return;
        
        // Wheel up moves toward the first point; wheel down stops at the last full page, e.g. 14
        // points give a highest offset of 4, showing points 5 to 14.
        if (event.getScrollDelta() > 0) {
            scrollOffset = Math.max(0, scrollOffset - 1);
        } else if (event.getScrollDelta() < 0) {
            List<CapturePoint> points = CaptureOfZonesClient.getClientManager().getPoints();
            int maxOffset = Math.max(0, points.size() - LINES_PER_PAGE);
            scrollOffset = Math.min(maxOffset, scrollOffset + 1);
        }
        // The wheel moves the list only, not the hotbar selection.
        event.setCanceled(true);
    }
    
    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        if (!isVisible) return;

        // Releases and key repeats are ignored, so holding an arrow key moves one row per press.
        if (event.getAction() != GLFW.GLFW_PRESS) return;

        int key = event.getKey();

        // Escape closes through setVisible so the cursor is restored and the scroll reset.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            setVisible(false);
        } else if (key == GLFW.GLFW_KEY_UP) {
            scrollOffset = Math.max(0, scrollOffset - 1);
        } else if (key == GLFW.GLFW_KEY_DOWN) {
            List<CapturePoint> points = CaptureOfZonesClient.getClientManager().getPoints();
            int maxOffset = Math.max(0, points.size() - LINES_PER_PAGE);
            scrollOffset = Math.min(maxOffset, scrollOffset + 1);
        }
    }

    @SubscribeEvent
    @SuppressWarnings("removal")
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // Post follows every HUD layer; drawing after the player list alone draws once a frame.
        if (event.getOverlay() != VanillaGuiOverlay.PLAYER_LIST.type()) return;
        if (!isVisible) return;
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        
        GuiGraphics guiGraphics = event.getGuiGraphics();
        
        LocalDateTime now = LocalDateTime.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String currentTime = "Current Time: " + now.format(formatter);
        
        List<CapturePoint> points = CaptureOfZonesClient.getClientManager().getPoints();
        
        // Sorting by id keeps the rows in a stable order between frames, and the
        // points.get(startLine + i) lookup further down relies on this same order to match a row
        // to its point.
        points.sort((a, b) -> Integer.compare(a.getId(), b.getId()));

        String[] headerLines = {
            "§6§lCapture Points List",
            currentTime
        };
        
        String[] pointLines = new String[points.size()];
        for (int i = 0; i < points.size(); i++) {
            CapturePoint point = points.get(i);
            String owner = point.getTeamOwner();
            String colorCode;

            // Owners are compared ignoring case: blue gets §9, red gets §c, and any other owner,
            // grey included, gets §7.
            if ("blue".equalsIgnoreCase(owner)) {
                colorCode = "§9";
            } else if ("red".equalsIgnoreCase(owner)) {
                colorCode = "§c";
            } else {
                colorCode = "§7";
            }

            // For id 3 owned by "red" at (10, 64, 12) this gives "§c[3] X: 10.0 Y: 64.0 Z: 12.0 |
            // Owner: Red".
            String line = String.format("%s[%d] X: %.1f Y: %.1f Z: %.1f | Owner: %s",
                    colorCode,
                    point.getId(),
                    point.getX(),
                    point.getY(),
                    point.getZ(),
                    owner.substring(0, 1).toUpperCase() + owner.substring(1));
            
            // The capture time is added only when the owner is not exactly "grey" and the
            // timestamp is positive; it is read as epoch milliseconds in the system's default time
            // zone.
            if (!"grey".equals(owner) && point.getCaptureTime() > 0) {
                LocalDateTime captureTime = LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(point.getCaptureTime()), 
                    ZoneId.systemDefault()
                );
                String captureTimeStr = captureTime.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
                line += " | Captured at: " + captureTimeStr;

            }

            // Any failure while reading the player's team is swallowed so one line cannot stop the
            // frame; the tag is added only for a point locked for blue when the player's team name
            // contains "blue" in any case.
            try {
                if (point.isLockedForBlue() && mc.f_91074_ != null && mc.f_91074_.m_5647_() != null) {
                    String playerTeam = mc.f_91074_.m_5647_().m_5758_().toLowerCase();
                    if (playerTeam.contains("blue")) {
                        line += " §c(LOCKED)";
                    }
                }
            } catch (Throwable ignored) {}
            pointLines[i] = line;
        }
        
        int totalPointLines = pointLines.length;
        // Points deleted while scrolled down can leave the offset past the end, so it is clamped
        // as the scroll handlers do.
        scrollOffset = Math.min(scrollOffset, Math.max(0, totalPointLines - LINES_PER_PAGE));
        int startLine = scrollOffset;
        int endLine = Math.min(startLine + LINES_PER_PAGE, totalPointLines);
        String[] visiblePointLines = new String[endLine - startLine];
        // Example: 15 points at offset 5 copy pointLines[5..14], while 6 points copy all six from
        // index 0.
        System.arraycopy(pointLines, startLine, visiblePointLines, 0, visiblePointLines.length);
        
        // The extra last slot reserves one row for the exit text when the height is sized below.
        String[] allVisibleLines = new String[headerLines.length + visiblePointLines.length + 1];
        System.arraycopy(headerLines, 0, allVisibleLines, 0, headerLines.length);
        System.arraycopy(visiblePointLines, 0, allVisibleLines, headerLines.length, visiblePointLines.length);
        allVisibleLines[allVisibleLines.length - 1] = "§ePress 1 to exit";
        
        int maxWidth = 0;
        for (String line : allVisibleLines) {
            if (line != null) {
                int lineWidth = mc.f_91062_.m_92895_(line);
                if (lineWidth > maxWidth) {
                    maxWidth = lineWidth;
                }
            }
        }

        // The width also counts every point line, not just the visible ones, so the window keeps
        // one width while scrolling.
        for (String line : pointLines) {
            if (line != null) {
                int lineWidth = mc.f_91062_.m_92895_(line);
                if (lineWidth > maxWidth) {
                    maxWidth = lineWidth;
                }
            }
        }
        
        // With 20 for the text margins, the extra 165 makes the buttons start 20 px after the
        // widest line and end 10 px inside the right edge; the window is never narrower than 500.
        int windowWidth = Math.max(maxWidth + 20 + 165, 500);
        // 12 px per row plus 20 of padding and another 12; e.g. 13 rows give a height of 188.
        int windowHeight = (allVisibleLines.length * 12) + 20 + 12;

        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        int x = (screenWidth - windowWidth) / 2;
        int y = (screenHeight - windowHeight) / 2;

        // A translucent black panel extended 5 px up and left of x and y, then four 1 px grey
        // strips outlining it.
        guiGraphics.m_280509_(x - 5, y - 5, x + windowWidth, y + windowHeight, 0xE0000000);
        guiGraphics.m_280509_(x - 6, y - 6, x + windowWidth + 1, y - 5, 0xFF444444);
        guiGraphics.m_280509_(x - 6, y + windowHeight, x + windowWidth + 1, y + windowHeight + 1, 0xFF444444);
        guiGraphics.m_280509_(x - 6, y - 5, x - 5, y + windowHeight, 0xFF444444);
        guiGraphics.m_280509_(x + windowWidth, y - 5, x + windowWidth + 1, y + windowHeight, 0xFF444444);
        
        int currentY = y + 10;
        for (String line : headerLines) {
            if (line != null && !line.isEmpty()) {
                guiGraphics.m_280488_(mc.f_91062_, line, x + 10, currentY, 0xFFFFFF);
                currentY += 12;
            }
        }
        
        // Cleared before the rows are drawn so boxes of rows no longer shown drop out.
        pointButtons.clear();
        for (int i = 0; i < visiblePointLines.length; i++) {
            String line = visiblePointLines[i];
            if (line != null && !line.isEmpty()) {
                guiGraphics.m_280488_(mc.f_91062_, line, x + 10, currentY, 0xFFFFFF);

                // Row i on screen is point startLine + i in the sorted list.
                int pointIndex = startLine + i;
                if (pointIndex < points.size()) {
                    CapturePoint point = points.get(pointIndex);

                    // Move starts 155 px left of the window's right edge and Delete 75 px after
                    // it; both sit one pixel above the row's text y.
                    int buttonX = x + windowWidth - 155;

                    int teleportX = buttonX;
                    int teleportY = currentY - 1;
                    guiGraphics.m_280509_(teleportX, teleportY, teleportX + BUTTON_WIDTH, teleportY + BUTTON_HEIGHT, 0xFF006600);
                    guiGraphics.m_280509_(teleportX, teleportY, teleportX + BUTTON_WIDTH, teleportY + 1, 0xFF00AA00);
                    guiGraphics.m_280509_(teleportX, teleportY, teleportX + 1, teleportY + BUTTON_HEIGHT, 0xFF00AA00);

                    String moveText = "§aMove";
                    int moveTextWidth = mc.f_91062_.m_92895_(moveText);
                    // Centers the label inside the 70 px box; integer division drops any odd
                    // pixel.
                    int moveTextX = teleportX + (BUTTON_WIDTH - moveTextWidth) / 2;
                    guiGraphics.m_280488_(mc.f_91062_, moveText, moveTextX, teleportY + 2, 0xFFFFFF);

                    int deleteX = buttonX + BUTTON_WIDTH + BUTTON_SPACING;
                    int deleteY = currentY - 1;
                    guiGraphics.m_280509_(deleteX, deleteY, deleteX + BUTTON_WIDTH, deleteY + BUTTON_HEIGHT, 0xFF660000);
                    guiGraphics.m_280509_(deleteX, deleteY, deleteX + BUTTON_WIDTH, deleteY + 1, 0xFFAA0000);
                    guiGraphics.m_280509_(deleteX, deleteY, deleteX + 1, deleteY + BUTTON_HEIGHT, 0xFFAA0000);

                    String deleteText = "§cDelete";
                    int deleteTextWidth = mc.f_91062_.m_92895_(deleteText);
                    int deleteTextX = deleteX + (BUTTON_WIDTH - deleteTextWidth) / 2;
                    guiGraphics.m_280488_(mc.f_91062_, deleteText, deleteTextX, deleteY + 2, 0xFFFFFF);

                    pointButtons.put(point.getId(), new ButtonInfo(point.getId(), teleportX, teleportY, deleteX, deleteY));
                }
                currentY += 12;
            }
        }
        
        // Key names are read from the current bindings each frame, so the hints follow any
        // rebinding.
        String keyName = CaptureOfZonesClient.getTogglePointsListKey().m_90863_().getString();
        String exitText = "§ePress " + keyName + " or Esc to exit";
        guiGraphics.m_280488_(mc.f_91062_, exitText, x + 10, currentY, 0xFFFFFF);
        currentY += 12;
        String infoKeyName = CaptureOfZonesClient.OPEN_INFO_KEY.get().m_90863_().getString();
        String infoHint = "§ePress " + infoKeyName + " to open Info";
        guiGraphics.m_280488_(mc.f_91062_, infoHint, x + 10, currentY, 0xFFFFFF);
        currentY += 12;
        
        // Shown only with more than ten points, as page offset + 1 of the number of possible
        // offsets, e.g. 15 points run from 1/6 to 6/6.
        if (totalPointLines > LINES_PER_PAGE) {
            String scrollIndicator = String.format("Scroll: %d/%d (wheel or ↑/↓)", 
                scrollOffset + 1, 
                totalPointLines - LINES_PER_PAGE + 1);
            guiGraphics.m_280488_(mc.f_91062_, scrollIndicator, x + 10, currentY, 0xAAAAAA);
        }
    }
    
    /**
     * Teleporting closes the list after sending the packet, while deletePoint leaves it open.
     */
    private static void teleportToPoint(int pointId) {
        NetworkHandler.sendToServer(new C2STeleportToPointPacket(pointId));
        setVisible(false);
    }
    
    private static void deletePoint(int pointId) {
        NetworkHandler.sendToServer(new C2SDeletePointPacket(pointId));
    }
}
