// Stand-in for Sophisticated Core's StackUpgradeItem (not the real class): multiplies the storage's slot limit;
// it cannot be removed or swapped down while a slot holds more than the lower limit would allow.
package net.p3pp3rf1y.sophisticatedcore.upgrades.stack;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.common.gui.UpgradeSlotChangeResult;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.IUpgradeItem;
import net.p3pp3rf1y.sophisticatedcore.upgrades.IUpgradeWrapper;

public class StackUpgradeItem extends Item implements IUpgradeItem<IUpgradeWrapper> {
    private final int multiplier;

    public StackUpgradeItem(String name, int multiplier) {
        super(name, 1);
        this.multiplier = multiplier;
    }

    public int getMultiplier() { return multiplier; }

    @Override
    public void appendHoverText(ItemStack stack, List<Component> lines) { lines.add(Component.m_237113_("Slot limit x" + multiplier)); }

    private static UpgradeSlotChangeResult checkFits(IStorageWrapper storage, int newMultiplier) {
        InventoryHandler inventory = storage.getInventoryHandler();
        for (int i = 0; i < inventory.getSlots(); i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (stack.m_41613_() > stack.m_41741_() * newMultiplier) return UpgradeSlotChangeResult.fail("slot " + i + " holds too much");
        }
        return UpgradeSlotChangeResult.success();
    }

    private static int slotOf(IStorageWrapper storage, Item item) {
        for (int i = 0; i < storage.getUpgradeHandler().getSlots(); i++) {
            if (storage.getUpgradeHandler().getStackInSlot(i).m_41720_() == item) return i;
        }
        return -1;
    }

    @Override
    public UpgradeSlotChangeResult canRemoveUpgradeFrom(IStorageWrapper storage, boolean isClientSide, Player player) {
        return checkFits(storage, storage.getUpgradeHandler().getStackMultiplier(slotOf(storage, this), ItemStack.f_41583_));
    }

    @Override
    public UpgradeSlotChangeResult canSwapUpgradeFor(ItemStack upgradeToPut, int upgradeSlot, IStorageWrapper storage, boolean isClientSide) {
        return checkFits(storage, storage.getUpgradeHandler().getStackMultiplier(upgradeSlot, upgradeToPut));
    }
}
