// Stand-in for Minecraft's TextureManager: registered dynamic textures, and PNGs read from the
// resources when first drawn.
package net.minecraft.client.renderer.texture;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureManager {
    private final ResourceManager resources;
    private final Map<ResourceLocation, NativeImage> loaded = new HashMap<>();
    private final Map<String, Integer> dynamicCounts = new HashMap<>();

    public TextureManager(ResourceManager resources) { this.resources = resources; }

    /**
     * Minecraft keeps the DynamicTexture object itself under the new location, while this stub
     * keeps only the image taken from it.
     */
    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = dynamicCounts.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation("minecraft", "dynamic/" + name + "_" + n);
        loaded.put(location, texture.image());
        return location;
    }

    /** Width and height of the texture, or null when there is no such file. */
    public int[] getSize(ResourceLocation location) {
        NativeImage image = loaded.computeIfAbsent(location, l -> {
            Optional<Resource> file = resources.m_213713_(l);
            if (file.isEmpty()) return null;
            try (InputStream in = file.get().m_215507_()) {
                return NativeImage.m_85058_(in);
            } catch (Exception e) {
                return null;
            }
        });
        return image == null ? null : new int[] { image.getWidth(), image.getHeight() };
    }
}
