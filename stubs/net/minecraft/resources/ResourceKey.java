// Stand-in for Minecraft's ResourceKey: the id of a dimension.
package net.minecraft.resources;

public class ResourceKey<T> {
    private final ResourceLocation location;

    public ResourceKey(ResourceLocation location) { this.location = location; }

    public ResourceLocation m_135782_() { return location; }
}
