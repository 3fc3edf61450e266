// Stand-in for Minecraft's ChatFormatting: the colours and styles the mod gives its chat lines.
package net.minecraft;

public enum ChatFormatting { RED, GOLD, AQUA, YELLOW, BOLD }
