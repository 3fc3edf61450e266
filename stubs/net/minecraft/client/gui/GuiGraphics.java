// Stand-in for Minecraft's GuiGraphics: keeps each thing drawn as a readable line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private float alpha = 1f;

    public PoseStack m_280168_() { return pose; }

    /**
     * Only alpha is kept here, for the blit lines, where Minecraft sets all four shader colour
     * channels.
     */
    public void m_280246_(float red, float green, float blue, float alpha) { this.alpha = alpha; }

    /** The texture's real size is read from its file; a missing texture is drawn as MISSING. */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
        int[] size = Minecraft.m_91087_().m_91097_().getSize(texture);
        String file = size == null ? "MISSING" : size[0] + "x" + size[1];
        drawn.add(String.format("blit %s [%s] at %d,%d size %dx%d uv %d,%d %dx%d of %dx%d alpha %.2f",
                texture, file, x, y, width, height, (int) u, (int) v, uWidth, vHeight, textureWidth, textureHeight, alpha));
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d,%d to %d,%d #%08X", x1, y1, x2, y2, color));
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        drawn.add(String.format("text \"%s\" at %d,%d #%06X", text, x, y, color & 0xFFFFFF));
        return x + font.m_92895_(text);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280488_(font, text, x - font.m_92895_(text) / 2, y, color);
    }
}
