package com.fenbenia.client;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * SlotItemHandler whose max stack size follows the backpack's slot limit,
 * so stacks in backpack slots can grow beyond normal item limits.
 */
public class BackpackSlotItemHandler extends SlotItemHandler {

	public BackpackSlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
		super(itemHandler, index, xPosition, yPosition);
	}

	@Override
	public int m_6641_() {
		// Always return the slot's limit from the backpack
		return getItemHandler().getSlotLimit(this.getSlotIndex());
	}

	/**
	 * Returns the current count plus the amount of the given item the handler
	 * would accept in this slot, determined by a simulated insert.
	 */
	@Override
	public int m_5866_(ItemStack stack) {
		if (stack.m_41619_()) {
			// For an empty stack the answer is the plain slot limit.
			return getItemHandler().getSlotLimit(this.getSlotIndex());
		}

		// Get the item handler and slot index
		IItemHandler handler = getItemHandler();
		ItemStack currentStack = handler.getStackInSlot(this.getSlotIndex());

		// Calculate the base max stack size for this item/slot combination
		int slotLimit = handler.getSlotLimit(this.getSlotIndex());

		// Try to simulate inserting a test stack to see how much can be added
		ItemStack testStack = stack.m_41777_();
		// The test stack is sized to the full slot limit so the simulated insert shows how many
		// more would fit.
		testStack.m_41764_(slotLimit);

		// Simulated only; the handler contents are not changed.
		ItemStack remainder = handler.insertItem(this.getSlotIndex(), testStack, true);
		int inserted = slotLimit - remainder.m_41613_();

		// Max size should be current + what can be inserted
		return currentStack.m_41613_() + inserted;
	}
}
