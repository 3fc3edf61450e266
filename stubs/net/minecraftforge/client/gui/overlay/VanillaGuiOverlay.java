// Stand-in for Forge's VanillaGuiOverlay: the game's own HUD layers, which this host does not draw.
package net.minecraftforge.client.gui.overlay;

public enum VanillaGuiOverlay {
    PLAYER_LIST;

    private final NamedGuiOverlay type = new NamedGuiOverlay((gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {});

    public NamedGuiOverlay type() { return type; }
}
