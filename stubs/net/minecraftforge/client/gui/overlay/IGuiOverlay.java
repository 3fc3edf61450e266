// Stand-in for Forge's IGuiOverlay: one HUD layer, drawn every frame.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface IGuiOverlay {
    /** The first argument is the game's HUD, which this host does not model. */
    void render(Object gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight);
}
