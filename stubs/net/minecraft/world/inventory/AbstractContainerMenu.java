// Stand-in for Minecraft's container menu: the open inventory view, synced to the client.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    private int broadcasts;

    /** Sends changed slots to the client; this host keeps no client copy, so it only counts. */
    public void m_38946_() { broadcasts++; }

    public int broadcasts() { return broadcasts; }
}
