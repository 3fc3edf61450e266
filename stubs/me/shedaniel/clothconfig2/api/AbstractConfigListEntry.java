// Small working replacement for Cloth Config's config entry: a named value that a click changes
// and saving hands on.
package me.shedaniel.clothconfig2.api;

import net.minecraft.network.chat.Component;

public abstract class AbstractConfigListEntry<T> {
    private final Component fieldName;

    protected AbstractConfigListEntry(Component fieldName) { this.fieldName = fieldName; }

    public Component getFieldName() { return fieldName; }

    public abstract T getValue();

    public abstract void onClick();

    public abstract void save();
}
