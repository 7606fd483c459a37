// Stand-in for Minecraft 1.20.1's GuiGraphics (not the real class): the recording renderer. Each draw call
// adds one line to the frame log; positions go through the pose stack.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;

    public GuiGraphics(List<String> frameLog) { this.bufferSource = new MultiBufferSource.BufferSource(frameLog); }

    public PoseStack m_280168_() { return pose; }

    public MultiBufferSource.BufferSource m_280091_() { return bufferSource; }

    private String at(int x, int y) {
        Vector3f p = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        return Math.round(p.x) + " " + Math.round(p.y);
    }

    private static String texture(ResourceLocation texture) {
        String path = "assets/" + texture.m_135827_() + "/" + texture.m_135815_();
        return texture + (GuiGraphics.class.getClassLoader().getResource(path) == null ? " MISSING" : "");
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        bufferSource.record("blit " + texture(texture) + " " + at(x, y) + " " + width + " " + height + " " + (int) u + " " + (int) v);
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        m_280163_(texture, x, y, u, v, width, height, 256, 256);
    }

    /**
     * uWidth and vHeight are dropped, so the logged blit shows no stretching; the real method
     * scales that texture region onto width by height.
     */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int texWidth, int texHeight) {
        m_280163_(texture, x, y, u, v, width, height, texWidth, texHeight);
    }

    /**
     * x2 - x1 and y2 - y1 are logged as given and may be negative, while the real fill swaps
     * reversed corners first.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        bufferSource.record(String.format("fill %s %d %d #%08X", at(x1, y1), x2 - x1, y2 - y1, color));
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
        bufferSource.record(String.format("outline %s %d %d #%08X", at(x, y), width, height, color));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return font.m_271703_(text, x, y, color, shadow, pose.m_85850_().m_252922_(), bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        bufferSource.record("item " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + " " + stack.m_41613_() + " " + at(x, y));
    }

    public void m_280370_(Font font, ItemStack stack, int x, int y) { m_280302_(font, stack, x, y, null); }

    /** Draws the count when it is not 1: the number, or the given text. */
    public void m_280302_(Font font, ItemStack stack, int x, int y, String text) {
        // Only the count is drawn here; the real method also draws the durability bar and cooldown
        // overlay.
        if (stack.m_41619_() || (stack.m_41613_() == 1 && text == null)) return;
        String s = text == null ? String.valueOf(stack.m_41613_()) : text;
        pose.m_85836_();
        pose.m_252880_(0, 0, 200);
        font.m_271703_(s, x + 19 - 2 - font.m_92895_(s), y + 6 + 3, 16777215, true, pose.m_85850_().m_252922_(), bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
        pose.m_85849_();
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        bufferSource.record("tooltip " + lines.stream().map(Component::getString).collect(Collectors.joining(" | ")) + " at " + x + " " + y);
    }

    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        m_280666_(font, stack.getTooltipLines(), x, y);
    }

    public void m_280557_(Font font, Component text, int x, int y) { m_280666_(font, List.of(text), x, y); }

}
