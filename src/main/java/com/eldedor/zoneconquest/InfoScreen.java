/*
 * Shows a fixed block of help text in a bordered panel centred on the window, with a close hint
 * drawn under the last entry. open hides ListPointsHUD and then switches to a new instance,
 * queuing both steps through mc.execute rather than running them inline. closeIfOpen acts only
 * when the screen read from the client is an InfoScreen. The screen closes either through the
 * configured info key or through Escape; the key is checked both in the per-update override and in
 * the key-press override.
 */
package com.eldedor.zoneconquest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Полноэкранное окно с информацией. Содержит команды и инструкции мода.
 * Закрывается клавишей информации или Esc.
 */
public class InfoScreen extends Screen {
    /**
     * Filled once in the constructor. A line's index fixes its row, so empty entries still take up
     * a 12-pixel row even though they are not drawn.
     */
    private final List<String> lines = new ArrayList<>();

    protected InfoScreen() {
        super(Component.m_237113_("Capture of Zones - Info"));
        // Заполняем информационные строки
        lines.add("§6§lCapture of Zones - Info");
        lines.add("");
        lines.add("§eCommands:");
        lines.add("§7/setpointzc <id> <w> <l> <time> - create point at player");
        lines.add("§7/delpointzc <id> - delete point");
        lines.add("§7/listpointszc - open points list (OP)");
        lines.add("§7/pointeditzc <id> <w> <l> <time> - edit point");
        lines.add("§7/capturestatuszc stop|resume - pause/resume captures");
        lines.add("§7/lcprofitstatuszc enable|disable - enable/disable coin rewards");
        lines.add("§7/lcpointprofiteditzc <coins> <intervalSeconds> - set coins and interval");
        lines.add("§7/setwaitroomred - set Red team wait room (OP)");
        lines.add("§7/setbasered - set Red team base (OP)");
        lines.add("§7/setwaitroomblue - set Blue team wait room (OP)");
        lines.add("§7/setbaseblue - set Blue team base (OP)");
        lines.add("§7/setgamelobby - set shared game lobby (OP)");
        lines.add("§7/startgame [minutes] - teleport teams, start timer (OP)");
        lines.add("§7    Red -> wait room (1 min wait), then -> base");
        lines.add("§7    Blue -> base (defense)");
        lines.add("§7    [minutes] - game duration (1-600, default 30)");
        lines.add("§7/stopgame - stop timer, reset to 00:00:00 (OP)");
        lines.add("§7/stopgame returnplayers - stop timer & return players to bases (OP)");
        lines.add("§7/delgamelobby - remove shared game lobby (OP)");
        lines.add("§7/testtimeminus <seconds> - remove seconds from current timer (OP, 1-60s)");
        lines.add("");
        lines.add("§eGame Timer (press TAB to show):");
        lines.add("§7Shows game state: IDLE, WAITING, or PLAYING");
        lines.add("§7WAITING: Red team waits 1 minute before spawn");
        lines.add("§7PLAYING: Game in progress");
        lines.add("");
        lines.add("§eLightman's Currency integration:");
        lines.add("§7Uses Lightman's Currency (if installed). Players receive coins per payout based on captured points.");
        lines.add("§7Default: 10 coins per payout, 60s interval. Edit with /lcpointprofiteditzc.");
        // The two trailing blank entries push the close hint two rows further down, below the last
        // text row.
        lines.add("");
        lines.add("");
    }

    /** Отображает InfoScreen, скрывая HUD списка точек */
    public static void open() {
        Minecraft mc = Minecraft.m_91087_();
        mc.execute(() -> {
            ListPointsHUD.setVisible(false);
            mc.m_91152_(new InfoScreen());
        });
    }

    /** Закрывает InfoScreen если он открыт */
    public static void closeIfOpen() {
        Minecraft mc = Minecraft.m_91087_();
        mc.execute(() -> {
            Screen s = mc.f_91080_;
            if (s instanceof InfoScreen) {
                mc.m_91152_(null);
            }
        });
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // отрисуем панель с информацией в центре экрана
        Minecraft mc = Minecraft.m_91087_();
        // Measured again on every frame. The panel is the widest line plus 20 pixels wide and 12
        // pixels per entry plus 20 tall; with 34 entries that gives 34*12+20 = 428.
        int maxWidth = 0;
        for (String l : lines) {
            int w = mc.f_91062_.m_92895_(l);
            if (w > maxWidth) maxWidth = w;
        }
        int windowWidth = maxWidth + 20;
        int windowHeight = lines.size() * 12 + 20;

        // Window size is read on each frame, so the panel recentres after a resize. For example, a
        // width of 854 with a 400-wide panel gives x = 227.
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        int x = (screenWidth - windowWidth) / 2;
        int y = (screenHeight - windowHeight) / 2;

        // This first call spans x-5..x+windowWidth and y-5..y+windowHeight. Each of the next four
        // calls is a one-pixel band lying just outside that area, on the top, bottom, left and
        // right edges.
        guiGraphics.m_280509_(x - 5, y - 5, x + windowWidth, y + windowHeight, 0xE0000000);
        guiGraphics.m_280509_(x - 6, y - 6, x + windowWidth + 1, y - 5, 0xFF444444);
        guiGraphics.m_280509_(x - 6, y + windowHeight, x + windowWidth + 1, y + windowHeight + 1, 0xFF444444);
        guiGraphics.m_280509_(x - 6, y - 5, x - 5, y + windowHeight, 0xFF444444);
        guiGraphics.m_280509_(x + windowWidth, y - 5, x + windowWidth + 1, y + windowHeight, 0xFF444444);

        for (int i = 0; i < lines.size(); ++i) {
            String line = lines.get(i);
            if (line == null || line.isEmpty()) continue;
            // Row i is drawn at y+10+i*12; for example, entry 2 lands at y+34, indented 10 pixels
            // from x.
            guiGraphics.m_280488_(mc.f_91062_, line, x + 10, y + 10 + i * 12, 0xFFFFFF);
        }

        // Подсказка о закрытии под информационными строками
        String infoKeyName = CaptureOfZonesClient.OPEN_INFO_KEY.get().m_90863_().getString();
        // Built on each frame from the key's current name, so a rebound key shows up without
        // reopening the screen.
        String closeHint = "§ePress " + infoKeyName + " or Esc to close this window.";
        // Placed at the row index equal to lines.size(), directly after the last entry and inside
        // the 20-pixel margin.
        guiGraphics.m_280488_(mc.f_91062_, closeHint, x + 10, y + 10 + lines.size() * 12, 0xFFFFFF);

        // The superclass draws after the panel, so anything it renders sits on top.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_86600_() {
        // Закрытие при срабатывании клавиши информации
        if (CaptureOfZonesClient.OPEN_INFO_KEY.get().m_90859_()) {
            // Closes when the key-mapping check returns true; this is a second path besides the
            // key-press handling below.
            this.m_7379_();
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Закрытие по клавише информации, а также по Esc
        try {
            // Any Throwable from reading the bound key is swallowed, so Escape still closes the
            // screen.
            int infoKey = CaptureOfZonesClient.OPEN_INFO_KEY.get().getKey().m_84873_();
            if (keyCode == infoKey) {
                this.m_7379_(); // close
                return true;
            }
        } catch (Throwable ignored) {}
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.m_7379_();
            return true;
        }
        // Keys other than the info key and Escape go to the default handling.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
