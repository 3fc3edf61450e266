// Stand-in for Blaze3D's Window: its size in pixels and in GUI units (pixels over the GUI scale).
package com.mojang.blaze3d.platform;

public class Window {
    private final int width, height, guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int m_85443_() { return width; }

    public int m_85444_() { return height; }

    public int m_85445_() { return width / guiScale; }

    public int m_85446_() { return height / guiScale; }
}
