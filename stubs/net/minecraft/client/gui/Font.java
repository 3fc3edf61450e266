// Stand-in for Minecraft's Font: 6 pixels a character; formatting codes (§ and the next character) take none.
package net.minecraft.client.gui;

public class Font {
    public int m_92895_(String text) {
        int chars = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') i++;
            else chars++;
        }
        return chars * 6;
    }
}
