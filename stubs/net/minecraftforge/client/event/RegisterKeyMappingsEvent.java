// Stand-in for Forge's RegisterKeyMappingsEvent: adds a mod's key mappings to the game's.
package net.minecraftforge.client.event;

import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Set<KeyMapping> mappings;

    public RegisterKeyMappingsEvent(Set<KeyMapping> mappings) { this.mappings = mappings; }

    public void register(KeyMapping mapping) { mappings.add(mapping); }
}
