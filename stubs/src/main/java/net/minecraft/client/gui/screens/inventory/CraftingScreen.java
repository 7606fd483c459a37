// Stand-in for Minecraft 1.20.1's CraftingScreen (not the real class): 166 high, with vanilla's recipe-book button,
// which shows and hides the recipe book (the book draws nothing and does not move the screen).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingMenu;

public class CraftingScreen extends AbstractContainerScreen<CraftingMenu> implements RecipeUpdateListener {
    private static final ResourceLocation CRAFTING_TABLE_LOCATION = new ResourceLocation("textures/gui/container/crafting_table.png");
    private static final ResourceLocation RECIPE_BUTTON_LOCATION = new ResourceLocation("textures/gui/recipe_button.png");
    private final RecipeBookComponent recipeBookComponent = new RecipeBookComponent();

    public CraftingScreen(CraftingMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }

    @Override
    protected void init() {
        super.init();
        // Minecraft's handler also moves this button with the screen when the book opens; here it
        // stays put.
        addWidget(new ImageButton(f_97735_ + 5, height / 2 - 49, 20, 18, 0, 0, 19, RECIPE_BUTTON_LOCATION, 256, 256,
                button -> recipeBookComponent.toggleVisibility()));
    }

    @Override protected ResourceLocation background() { return CRAFTING_TABLE_LOCATION; }

    @Override public RecipeBookComponent m_5564_() { return recipeBookComponent; }
}
