// Stand-in for Minecraft 1.20.1's EditBox (not the real class): a one-line text field. Typed text and
// backspace/delete work at the end; the responder hears every change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() { return value; }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public void m_94164_(String text) {
        String result = value + text;
        if (result.length() > maxLength) result = result.substring(0, maxLength);
        m_94144_(result);
    }

    public void m_94199_(int length) { maxLength = length; }
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    public void m_94202_(int color) { textColor = color; }
    /**
     * Ignored here; the real box uses this colour while it is not editable.
     */
    public void m_94205_(int color) {}
    public void m_94182_(boolean bordered) { this.bordered = bordered; }
    public void m_257771_(Component hint) { this.hint = hint; }

    public boolean m_94204_() { return f_93624_ && m_93696_(); }

    public int m_94210_() { return bordered ? f_93618_ - 8 : f_93618_; }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_94204_()) return false;
        // Both keys drop the last character; in the real box backspace deletes before the cursor
        // and delete after it.
        if ((keyCode == 259 || keyCode == 261) && !value.isEmpty()) {
            m_94144_(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // The real box also rejects the section sign and DEL, which get through here.
        if (!m_94204_() || codePoint < ' ') return false;
        m_94164_(String.valueOf(codePoint));
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        boolean over = f_93624_ && m_5953_(mouseX, mouseY);
        m_93692_(over);
        return over;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (value.isEmpty() && hint != null && !m_93696_()) {
            graphics.m_280056_(font, hint.getString(), m_252754_(), m_252907_(), 0x555555, false);
        } else {
            graphics.m_280056_(font, value + (m_93696_() ? "_" : ""), m_252754_(), m_252907_(), textColor, true);
        }
    }

    @Override protected void m_168797_(NarrationElementOutput output) {}
}
