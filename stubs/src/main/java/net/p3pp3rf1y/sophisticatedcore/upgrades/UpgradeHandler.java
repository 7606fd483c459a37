// Stand-in for Sophisticated Core's UpgradeHandler (not the real class): the upgrade slots of a storage,
// each holding one upgrade item, kept in the storage stack's tag.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.stack.StackUpgradeItem;

public class UpgradeHandler extends InventoryHandler {
    public UpgradeHandler(int size, Runnable onChange) { super(size, () -> 1, onChange); }

    @Override public int getSlotLimit(int slot) { return 1; }

    @Override protected int getStackLimit(int slot, ItemStack stack) { return 1; }

    @Override public boolean isItemValid(int slot, ItemStack stack) { return stack.m_41720_() instanceof IUpgradeItem<?>; }

    /** The product of the installed stack upgrades' multipliers, with one slot's upgrade replaced (slot -1: one added). */
    public int getStackMultiplier(int replacedSlot, ItemStack replacement) {
        int multiplier = replacement.m_41720_() instanceof StackUpgradeItem added ? added.getMultiplier() : 1;
        for (int i = 0; i < getSlots(); i++) {
            if (i != replacedSlot && getStackInSlot(i).m_41720_() instanceof StackUpgradeItem stack) multiplier *= stack.getMultiplier();
        }
        return multiplier;
    }
}
