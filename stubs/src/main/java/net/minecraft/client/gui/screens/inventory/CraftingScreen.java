// Stand-in for Minecraft 1.20.1's CraftingScreen (not the real class): 166 high, with a recipe book that stays closed.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingMenu;

public class CraftingScreen extends AbstractContainerScreen<CraftingMenu> implements RecipeUpdateListener {
    private static final ResourceLocation CRAFTING_TABLE_LOCATION = new ResourceLocation("textures/gui/container/crafting_table.png");
    private final RecipeBookComponent recipeBookComponent = new RecipeBookComponent();

    public CraftingScreen(CraftingMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }

    @Override protected ResourceLocation background() { return CRAFTING_TABLE_LOCATION; }

    @Override public RecipeBookComponent m_5564_() { return recipeBookComponent; }
}
