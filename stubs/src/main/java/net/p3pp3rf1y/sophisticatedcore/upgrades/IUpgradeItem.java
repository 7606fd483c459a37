// Stand-in for Sophisticated Core's IUpgradeItem (not the real interface): the checks an upgrade item answers
// before it is added to, removed from or swapped in a storage.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.common.gui.UpgradeSlotChangeResult;

public interface IUpgradeItem<T extends IUpgradeWrapper> {
    default UpgradeSlotChangeResult canAddUpgradeTo(IStorageWrapper storage, ItemStack upgrade, boolean firstLevelStorage, boolean isClientSide) {
        return UpgradeSlotChangeResult.success();
    }

    default UpgradeSlotChangeResult canRemoveUpgradeFrom(IStorageWrapper storage, boolean isClientSide, Player player) {
        return UpgradeSlotChangeResult.success();
    }

    default UpgradeSlotChangeResult canSwapUpgradeFor(ItemStack upgradeToPut, int upgradeSlot, IStorageWrapper storage, boolean isClientSide) {
        return UpgradeSlotChangeResult.success();
    }
}
