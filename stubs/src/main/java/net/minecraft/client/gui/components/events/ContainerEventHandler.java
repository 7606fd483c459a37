// Stand-in for Minecraft 1.20.1's ContainerEventHandler (not the real interface): something with a focused child.
package net.minecraft.client.gui.components.events;

public interface ContainerEventHandler extends GuiEventListener {
    GuiEventListener m_7222_();

    void m_7522_(GuiEventListener focused);
}
