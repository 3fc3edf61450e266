// Stand-in for Minecraft's player Inventory: the items a player holds.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;

public class Inventory {
    public final List<Item> items = new ArrayList<>();

    public void add(Item item) { items.add(item); }

    public void m_6211_() { items.clear(); }
}
