// Stand-in for Sophisticated Storage's StorageContainerMenu (not the real class): a chest of 27 slots, then the
// player's inventory; quick-move as a chest.
package net.p3pp3rf1y.sophisticatedstorage.common.gui;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

public class StorageContainerMenu extends ChestMenu {
    public StorageContainerMenu(int containerId, Inventory inventory) {
        super(containerId, inventory, new SimpleContainer(27), 3);
    }
}
