// Stand-in for Blaze3D's InputConstants.Key: a GLFW key code and the name shown for it.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public static class Key {
        private final int value;

        public Key(int value) { this.value = value; }

        public int m_84873_() { return value; }

        /** Printable keys show their character; others their code. */
        public Component getDisplayName() {
            return Component.m_237113_(value >= 32 && value < 127 ? String.valueOf((char) value) : "key " + value);
        }
    }
}
