// Stand-in for Blaze3D's RenderSystem (not the real class): the stand-in renderer has no GPU state, so these do nothing.
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    public static void setShaderTexture(int unit, ResourceLocation texture) {}

    public static void enableBlend() {}

    public static void disableBlend() {}
}
