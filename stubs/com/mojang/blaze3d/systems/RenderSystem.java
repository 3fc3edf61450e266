// Stand-in for Blaze3D's RenderSystem: nothing is rasterised here, so blending has no effect.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {}

    public static void disableBlend() {}
}
