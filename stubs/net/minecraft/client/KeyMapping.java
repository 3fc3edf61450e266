// Stand-in for Minecraft's KeyMapping: a named key binding that counts its clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = new InputConstants.Key(keyCode);
    }

    /** True once for each click not yet taken. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public Component m_90863_() { return key.getDisplayName(); }

    public InputConstants.Key getKey() { return key; }

    public String getName() { return name; }

    public void click() { clickCount++; }
}
