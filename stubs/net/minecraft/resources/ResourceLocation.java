// Stand-in for Minecraft's ResourceLocation: a namespaced id such as zoneconquest:capture.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public ResourceLocation {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+"))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in location: " + namespace + ":" + path);
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }

    /** Parses "namespace:path" (namespace minecraft when left out); null when it is not a valid id. */
    public static ResourceLocation m_135820_(String id) {
        int colon = id.indexOf(':');
        try {
            return colon < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() { return namespace + ":" + path; }
}
