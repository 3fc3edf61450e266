// Small working replacement for Cloth Config's boolean toggle builder.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class BooleanToggleBuilder {
    private final Component fieldName;
    private final boolean value;
    private Consumer<Boolean> saveConsumer = v -> {};

    public BooleanToggleBuilder(Component fieldName, boolean value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    /**
     * The default is ignored here, where Cloth Config keeps it for the entry's reset button.
     */
    public BooleanToggleBuilder setDefaultValue(boolean defaultValue) {
        return this;
    }

    public BooleanToggleBuilder setSaveConsumer(Consumer<Boolean> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public AbstractConfigListEntry<Boolean> build() {
        return new AbstractConfigListEntry<>(fieldName) {
            private boolean current = value;

            @Override
            public Boolean getValue() { return current; }

            @Override
            public void onClick() { current = !current; }

            @Override
            public void save() { saveConsumer.accept(current); }
        };
    }
}
