/*
 * Presents the player's currently active backpack as a fixed 126-slot IItemHandlerModifiable, so
 * menu slots can be created once and keep working when the active backpack changes. Every call
 * resolves the backpack again through BackpackHelper.findPlayerBackpack and forwards to its
 * ITEM_HANDLER capability. A slot index at or past that handler's real size, or a missing backpack
 * or capability, falls back to an empty slot that accepts nothing.
 */
package com.fenbenia.util;

import com.fenbenia.server.ServerEventHandler;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;

public class DelegatingBackpackHandler implements IItemHandlerModifiable {

    private final Player player;

    public DelegatingBackpackHandler(Player player) {
        this.player = player;
    }

    private IItemHandler getActive() {
        ItemStack backpack = BackpackHelper.findPlayerBackpack(player);
        // Null stands both for no backpack and for a backpack without the capability; every
        // forwarding method treats the two alike.
        if (!backpack.m_41619_()) {
            return backpack.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        }
        return null;
    }

    // ── Data Forwarding ──────────────────────────────────────────
    
    @Override
    public int getSlots() { 
        // Maximum slot count: 14 rows * 9 columns
        return ServerEventHandler.SLOT_COLS * ServerEventHandler.MAX_ROWS;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        IItemHandler handler = getActive();
        // Example: a handler with 54 slots serves indexes 0 to 53, while 54 to 125 read f_41583_
        // and refuse items. The lookup repeats on every call, so no reference to an old handler
        // survives a backpack switch.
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
        // Returning the input stack unchanged reports that nothing was inserted.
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
        // 64 is reported where no backing slot exists, though isItemValid rejects every item
        // there.
        return 64;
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
            if (handler instanceof IItemHandlerModifiable modifiable) {
                modifiable.setStackInSlot(slot, stack);
            } else {
                // To set, extract everything in the slot, then insert
                int maxToExtract = handler.getStackInSlot(slot).m_41613_();
                if (maxToExtract > 0) handler.extractItem(slot, maxToExtract, false);
                if (!stack.m_41619_()) handler.insertItem(slot, stack, false);
            }
        }
    }
}
