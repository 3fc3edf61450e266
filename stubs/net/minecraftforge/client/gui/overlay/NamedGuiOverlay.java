// Stand-in for Forge's NamedGuiOverlay: one HUD layer as the overlay event names it.
package net.minecraftforge.client.gui.overlay;

public record NamedGuiOverlay(IGuiOverlay overlay) {}
