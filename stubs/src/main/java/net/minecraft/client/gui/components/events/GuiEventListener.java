// Stand-in for Minecraft 1.20.1's GuiEventListener (not the real interface): input a widget or screen takes.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }

    default boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }

    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }

    default boolean mouseScrolled(double mouseX, double mouseY, double delta) { return false; }

    default boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }

    default boolean m_5534_(char codePoint, int modifiers) { return false; }

    default boolean m_5953_(double mouseX, double mouseY) { return false; }

    void m_93692_(boolean focused);

    boolean m_93696_();
}
