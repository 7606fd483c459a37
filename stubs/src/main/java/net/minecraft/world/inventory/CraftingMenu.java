// Stand-in for Minecraft 1.20.1's CraftingMenu (not the real class): result slot 0, the 3x3 grid 1..9,
// then the inventory; closing it clears the grid with clearContainer. No recipes.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CraftingMenu extends AbstractContainerMenu {
    private final SimpleContainer craftSlots = new SimpleContainer(9);
    private final SimpleContainer resultSlots = new SimpleContainer(1);

    public CraftingMenu(int containerId, Inventory inventory) {
        super(containerId);
        m_38897_(new Slot(resultSlots, 0, 124, 35) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
        });
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++) m_38897_(new Slot(craftSlots, col + row * 3, 30 + col * 18, 17 + row * 18));
        addPlayerInventory(inventory, 8, 84);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) { return quickMoveBetween(index, 1, 10, 46); }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        m_150411_(player, craftSlots);
    }
}
