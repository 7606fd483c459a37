// Stand-in for Minecraft 1.20.1's Font (not the real class): 6 pixels a character, 9 a line; text drawn in
// batch is recorded with the position and scale its matrix gives.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public final int f_92710_ = 9;

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    public int m_92895_(String text) { return text == null ? 0 : text.length() * 6; }

    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); }

    /**
     * Shadow, display mode, background and light are ignored here.
     */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        Vector3f at = matrix.transformPosition(new Vector3f(x, y, 0));
        float scale = matrix.m00();
        ((MultiBufferSource.BufferSource) buffers).record(String.format("text '%s' %d %d #%06X %s", text,
                Math.round(at.x), Math.round(at.y), color & 0xFFFFFF, scale == 1f ? "1" : String.valueOf(scale)));
        return (int) x + m_92895_(text);
    }
}
