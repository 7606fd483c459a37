// Stand-in for Minecraft 1.20.1's ImageButton (not the real class): a button drawn from a texture
// (the lower half when hovered).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ImageButton extends Button {
    private final ResourceLocation resourceLocation;
    private final int xTexStart;
    private final int yTexStart;
    private final int yDiffTex;
    private final int textureWidth;
    private final int textureHeight;

    public ImageButton(int x, int y, int width, int height, int xTexStart, int yTexStart, int yDiffTex,
                       ResourceLocation resourceLocation, int textureWidth, int textureHeight, OnPress onPress) {
        super(x, y, width, height, Component.m_237119_(), onPress);
        this.resourceLocation = resourceLocation;
        this.xTexStart = xTexStart;
        this.yTexStart = yTexStart;
        this.yDiffTex = yDiffTex;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Offset only when hovered; the real button also shifts when focused, and by twice
        // yDiffTex when inactive.
        graphics.m_280163_(resourceLocation, m_252754_(), m_252907_(), xTexStart, yTexStart + (m_274382_() ? yDiffTex : 0),
                f_93618_, f_93619_, textureWidth, textureHeight);
    }
}
