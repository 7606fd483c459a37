// Stand-in for Minecraft 1.20.1's ChestMenu (not the real class): 3 or 6 rows of chest slots, then the
// 27 inventory and 9 hotbar slots; quick-move takes chest -> inventory from the end, inventory -> chest.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final int containerRows;

    /**
     * Unlike Minecraft, the container's startOpen and stopOpen are never called.
     */
    public ChestMenu(int containerId, Inventory inventory, Container container, int rows) {
        super(containerId);
        this.containerRows = rows;
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < 9; col++) m_38897_(new Slot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
        addPlayerInventory(inventory, 8, 18 + rows * 18 + 13);
    }

    public int getRowCount() { return containerRows; }

    @Override
    public ItemStack m_7648_(Player player, int index) { return quickMoveBetween(index, 0, containerRows * 9, f_38839_.size()); }
}
