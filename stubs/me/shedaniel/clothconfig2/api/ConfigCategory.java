// Small working replacement for Cloth Config's ConfigCategory: a titled list of entries.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ConfigCategory {
    private final Component name;
    public final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();

    public ConfigCategory(Component name) { this.name = name; }

    public Component getName() { return name; }

    public ConfigCategory addEntry(AbstractConfigListEntry<?> entry) {
        entries.add(entry);
        return this;
    }
}
