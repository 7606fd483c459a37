/*
 * Exposes the active backpack's upgrade inventory as a fixed seven-slot IItemHandlerModifiable for
 * the upgrade slots added to menus. Each call re-resolves the active backpack through
 * BackpackHelper and wraps it in a new BackpackWrapper to reach its upgrade handler, so the slots
 * follow whichever backpack is active. Indexes past the real upgrade count, or a missing backpack
 * or handler, behave as empty slots that accept nothing. getNumberOfUpgradeSlots reports that real
 * count.
 */
package com.fenbenia.util;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;

public class DelegatingUpgradeHandler implements IItemHandlerModifiable {

    public static final int MAX_UPGRADE_SLOTS = 7;

    private final Player player;

    public DelegatingUpgradeHandler(Player player) {
        this.player = player;
    }

    // ── Helper to get the backpack's upgrade handler ─────────────
    public static IItemHandler getUpgradeHandler(ItemStack backpack) {
        if (backpack == null || backpack.m_41619_()) return null;
        try {
            // A fresh wrapper is built on each call. Any exception it throws becomes null, which
            // callers treat like a missing backpack.
            BackpackWrapper wrapper = new BackpackWrapper(backpack);
            return wrapper.getUpgradeHandler();
        } catch (Exception e) { return null; }
    }

    public static int getNumberOfUpgradeSlots(ItemStack backpack) {
        if (backpack == null || backpack.m_41619_()) return 0;
        // The count declared by BackpackItem wins. Other items fall back to the size of their
        // upgrade handler, or 0 when none is found.
        if (backpack.m_41720_() instanceof BackpackItem bItem) {
            return bItem.getNumberOfUpgradeSlots();
        }
        IItemHandler handler = getUpgradeHandler(backpack);
        return handler != null ? handler.getSlots() : 0;
    }

    // ── Delegating Logic ──────────────────────────────────────────
    private IItemHandler getActive() {
        // No handler is cached, so a change of the active index takes effect on the next slot
        // access.
        ItemStack backpack = BackpackHelper.findPlayerBackpack(player);
        return getUpgradeHandler(backpack);
    }

    @Override
    public int getSlots() { 
        // The menu always has 7 upgrade slots
        return MAX_UPGRADE_SLOTS;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        IItemHandler handler = getActive();
        // Example: a backpack with 3 upgrade slots serves indexes 0 to 2. Indexes 3 to 6 read
        // f_41583_, reject inserts and yield nothing on extract.
        if (handler != null && slot < handler.getSlots()) {
            return handler.getStackInSlot(slot);
        }
        return ItemStack.f_41583_;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        IItemHandler handler = getActive();
        if (handler != null && slot < handler.getSlots()) {
            return handler.insertItem(slot, stack, simulate);
        }
        return stack;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        IItemHandler handler = getActive();
        if (handler != null && slot < handler.getSlots()) {
            return handler.extractItem(slot, amount, simulate);
        }
        return ItemStack.f_41583_;
    }

    @Override
    public int getSlotLimit(int slot) {
        IItemHandler handler = getActive();
        if (handler != null && slot < handler.getSlots()) {
            return handler.getSlotLimit(slot);
        }
        // The fallback limit of 1 applies only where no backing upgrade slot exists.
        return 1;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        IItemHandler handler = getActive();
        if (handler != null && slot < handler.getSlots()) {
            return handler.isItemValid(slot, stack);
        }
        return false;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        IItemHandler handler = getActive();
        if (handler != null && slot < handler.getSlots()) {
            // Unlike the content handler, there is no extract-then-insert emulation, so a handler
            // that is not modifiable leaves this call with no effect.
            if (handler instanceof IItemHandlerModifiable modifiable) {
                modifiable.setStackInSlot(slot, stack);
            }
        }
    }
}
