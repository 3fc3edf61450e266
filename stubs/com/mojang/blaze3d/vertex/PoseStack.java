// Stand-in for Blaze3D's PoseStack: the draw lines keep the mod's own coordinates, so the
// transforms have no effect here.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public void m_85836_() {}

    public void m_85849_() {}

    public void m_252880_(float x, float y, float z) {}

    public void m_85841_(float x, float y, float z) {}
}
