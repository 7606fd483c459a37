/*
 * Read-only view of one slot in the local player's backpack, built on a dummy container that only
 * satisfies the Slot constructor. Each m_7993_ call looks up the backpack's item handler afresh.
 * It returns empty when there is no player, no backpack, no handler or an out-of-range index.
 * m_6657_ follows from m_7993_, and the placement and pickup checks accept everything.
 */
package com.fenbenia.client;

import com.fenbenia.util.BackpackHelper;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

/**
 * Fake slot that shows the contents of a slot in the local player's backpack.
 * The backing container is a dummy; the displayed item is read from the backpack.
 */
public class FakeBackpackSlot extends Slot {
	/**
	 * Static, so all instances share it; m_7993_ never reads it.
	 */
	private static final Container DUMMY_CONTAINER = new SimpleContainer(120);
	private final int backpackSlotIndex;

	public FakeBackpackSlot(int backpackSlotIndex, int x, int y) {
		super(DUMMY_CONTAINER, backpackSlotIndex, x, y);
		this.backpackSlotIndex = backpackSlotIndex;
	}

	public int getBackpackSlotIndex() {
		return backpackSlotIndex;
	}

	@Override
	public ItemStack m_7993_() {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ != null) {
			ItemStack backpack = BackpackHelper.findPlayerBackpack(mc.f_91074_);
			if (!backpack.m_41619_()) {
				Optional<IItemHandler> handlerOpt = backpack.getCapability(ForgeCapabilities.ITEM_HANDLER).resolve();
				if (handlerOpt.isPresent()) {
					IItemHandler handler = handlerOpt.get();
					// Negative or too-large indexes give an empty stack instead of reaching the
					// handler.
					if (backpackSlotIndex >= 0 && backpackSlotIndex < handler.getSlots()) {
						return handler.getStackInSlot(backpackSlotIndex);
					}
				}
			}
		}
		return ItemStack.f_41583_;
	}

	/**
	 * Follows the backpack on every call because it goes through m_7993_.
	 */
	@Override
	public boolean m_6657_() {
		return !this.m_7993_().m_41619_();
	}

	/**
	 * Returns true for any stack, empty ones included.
	 */
	@Override
	public boolean m_5857_(ItemStack stack) {
		return true;
	}

	/**
	 * Returns true for any player.
	 */
	@Override
	public boolean m_8010_(Player playerIn) {
		return true;
	}
}
