// Stand-in for Minecraft 1.20.1's RecipeBookComponent (not the real class): the stand-in game has no recipe book open.
package net.minecraft.client.gui.screens.recipebook;

public class RecipeBookComponent {
    private boolean visible;

    public boolean m_100385_() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }
}
