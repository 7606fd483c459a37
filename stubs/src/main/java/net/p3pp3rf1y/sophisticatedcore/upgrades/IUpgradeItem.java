// Stand-in for Sophisticated Core's IUpgradeItem (not the real interface): the checks an upgrade item answers
// before it is added to, removed from or swapped in a storage. The rules: one pickup upgrade a storage, and no
// change of stack upgrades that would leave a slot above its new limit.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.common.gui.UpgradeSlotChangeResult;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.pickup.PickupUpgradeItem;

public interface IUpgradeItem<T extends IUpgradeWrapper> {
    default UpgradeSlotChangeResult canAddUpgradeTo(IStorageWrapper storage, ItemStack upgrade, boolean firstLevelStorage, boolean isClientSide) {
        return checkChange(storage, -1, upgrade);
    }

    default UpgradeSlotChangeResult canRemoveUpgradeFrom(IStorageWrapper storage, boolean isClientSide, Player player) {
        UpgradeHandler upgrades = storage.getUpgradeHandler();
        for (int i = 0; i < upgrades.getSlots(); i++) {
            if (upgrades.getStackInSlot(i).m_41720_() == this) return checkChange(storage, i, ItemStack.f_41583_);
        }
        return UpgradeSlotChangeResult.success();
    }

    default UpgradeSlotChangeResult canSwapUpgradeFor(ItemStack upgradeToPut, int upgradeSlot, IStorageWrapper storage, boolean isClientSide) {
        return checkChange(storage, upgradeSlot, upgradeToPut);
    }

    /** Whether the storage may have the given slot's upgrade replaced by another stack (slot -1: added). */
    static UpgradeSlotChangeResult checkChange(IStorageWrapper storage, int slot, ItemStack put) {
        UpgradeHandler upgrades = storage.getUpgradeHandler();
        // Only one pickup upgrade
        if (put.m_41720_() instanceof PickupUpgradeItem) {
            for (int i = 0; i < upgrades.getSlots(); i++) {
                if (i != slot && upgrades.getStackInSlot(i).m_41720_() instanceof PickupUpgradeItem) return UpgradeSlotChangeResult.fail();
            }
        }
        // No slot may hold more than the stack multiplier left after the change allows
        int multiplier = upgrades.getStackMultiplier(slot, put);
        InventoryHandler inventory = storage.getInventoryHandler();
        for (int i = 0; i < inventory.getSlots(); i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (stack.m_41613_() > stack.m_41741_() * multiplier) return UpgradeSlotChangeResult.fail();
        }
        return UpgradeSlotChangeResult.success();
    }
}
