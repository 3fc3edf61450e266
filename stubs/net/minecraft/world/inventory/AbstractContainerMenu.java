// Stand-in for Minecraft's container menu: the open inventory view, synced to the client.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    /** Sends changed slots to the client; this host keeps no client copy of them. */
    public void m_38946_() {}
}
