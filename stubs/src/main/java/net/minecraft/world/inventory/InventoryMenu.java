// Stand-in for Minecraft 1.20.1's InventoryMenu (not the real class): the menu a player has open when no
// container is, holding the 36 inventory slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Container inventory) {
        super(0);
        addPlayerInventory(inventory, 8, 84);
    }

    /**
     * Quick-move does nothing here; Minecraft moves stacks between armor, inventory and hotbar.
     */
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
