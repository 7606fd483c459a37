// Stand-in for Minecraft 1.20.1's RecipeUpdateListener (not the real interface).
package net.minecraft.client.gui.screens.recipebook;

/**
 * Minecraft's interface also declares recipesUpdated, which this stub leaves out.
 */
public interface RecipeUpdateListener {
    RecipeBookComponent m_5564_();
}
