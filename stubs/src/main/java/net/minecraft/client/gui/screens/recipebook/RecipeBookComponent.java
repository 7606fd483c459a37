// Stand-in for Minecraft 1.20.1's RecipeBookComponent (not the real class): only whether the book is shown; it holds no recipes.
package net.minecraft.client.gui.screens.recipebook;

public class RecipeBookComponent {
    private boolean visible;

    public boolean m_100385_() { return visible; }

    public void toggleVisibility() { visible = !visible; }
}
