// Stand-in for Minecraft 1.20.1's AbstractButton (not the real class): a left click presses it.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public abstract void m_5691_();

    /**
     * Enter and space do not press it here, unlike the real button.
     */
    @Override public void onClick(double mouseX, double mouseY) { m_5691_(); }
}
