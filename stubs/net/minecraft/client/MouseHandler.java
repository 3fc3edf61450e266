// Stand-in for Minecraft's MouseHandler: the cursor position in window pixels, grabbed or free.
package net.minecraft.client;

public class MouseHandler {
    private double xpos, ypos;
    private boolean grabbed = true;

    public double m_91589_() { return xpos; }

    public double m_91594_() { return ypos; }

    public boolean m_91600_() { return grabbed; }

    public void m_91601_() { grabbed = true; }

    public void m_91602_() { grabbed = false; }

    public void setPosition(double x, double y) {
        xpos = x;
        ypos = y;
    }
}
