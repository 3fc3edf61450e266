// Stand-in for Minecraft's Screen: a full-screen view that takes keys and clicks; Esc closes it.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Screen {
    private final Component title;
    public Minecraft f_96541_;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {}

    public void m_86600_() {}

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Esc always closes the screen here, unlike Minecraft, which first checks
        // shouldCloseOnEsc.
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return false;
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) { return false; }

    public void m_7379_() { f_96541_.m_91152_(null); }
}
