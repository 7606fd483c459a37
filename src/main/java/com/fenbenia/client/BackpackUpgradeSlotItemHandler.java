package com.fenbenia.client;

import com.fenbenia.network.ClientPacketHandler;
import com.fenbenia.util.BackpackHelper;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.items.IItemHandler;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedcore.common.gui.UpgradeSlotChangeResult;
import net.p3pp3rf1y.sophisticatedcore.upgrades.IUpgradeItem;

/**
 * SlotItemHandler for upgrade slots in sophisticated backpacks.
 * Validates insertion and removal of upgrades against a wrapper of the player's backpack.
 * Non-upgrade items cannot be inserted.
 */
public class BackpackUpgradeSlotItemHandler extends BackpackSlotItemHandler {

	private final Player player;

	public BackpackUpgradeSlotItemHandler(IItemHandler itemHandler, Player player, int index, int xPosition, int yPosition) {
		super(itemHandler, index, xPosition, yPosition);
		this.player = player;
	}

	/**
	 * Constructor that doesn't require a Player reference - will get it via ClientPacketHandler when needed
	 */
	public BackpackUpgradeSlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
		// With a null player, the player is looked up on each check instead.
		this(itemHandler, null, index, xPosition, yPosition);
	}

	/**
	 * Get the effective player, either the provided one or via ClientPacketHandler on client side
	 */
	private Player getEffectivePlayer() {
		if (player != null) {
			return player;
		}
		// Try to get client player if we're on client side
		if (FMLEnvironment.dist.isClient()) {
			// On the client the local player is used. On the server, with no player given, null is
			// returned, and every insert and removal check then fails.
			return DistExecutor.unsafeCallWhenOn(Dist.CLIENT, () -> ClientPacketHandler::getClientPlayer);
		}
		return null;
	}

	@Override
	public boolean m_5857_(ItemStack stack) {
		// Empty stacks are never accepted
		if (stack.m_41619_()) return false;

		// Check if the inventory handler would already accept it - if not, don't accept
		if (!this.getItemHandler().isItemValid(this.m_150661_(), stack)) {
			return false;
		}

		// Only upgrade items are accepted, and only if the upgrade itself allows it for this backpack
		if (stack.m_41720_() instanceof IUpgradeItem<?> upgItem) {
			// Get the player and backpack
			Player p = getEffectivePlayer();
			if (p == null) {
				return false;
			}

			ItemStack backpack = BackpackHelper.findPlayerBackpack(p);
			// Without a backpack on the player, the upgrade cannot be validated, so it is
			// rejected.
			if (backpack.m_41619_()) {
				return false;
			}

			// Get the BackpackWrapper
			try {
				BackpackWrapper wrapper = new BackpackWrapper(backpack);

				// The side flag is passed through to the upgrade's own checks.
				boolean isClient = p.m_9236_().m_5776_();

				// Check if there's already an upgrade in this slot
				ItemStack inSlot = this.m_7993_();
				if (inSlot.m_41619_()) {
					// Empty slot: use canAddUpgradeTo
					UpgradeSlotChangeResult result = upgItem.canAddUpgradeTo(wrapper, stack, true, isClient);
					return result.isSuccessful();
				} else {
					// Occupied slot: validate the carried upgrade as a swap using canSwapUpgradeFor.
					// IMPORTANT: Only allow swap if stackSize == 1
					if (stack.m_41613_() > 1) {
						return false;
					}
					UpgradeSlotChangeResult result = upgItem.canSwapUpgradeFor(stack, this.m_150661_(), wrapper, isClient);
					return result.isSuccessful();
				}
			} catch (Exception e) {
				return false;
			}
		} else {
			// Non-upgrade item: reject
			return false;
		}
	}

	@Override
	public boolean m_8010_(Player player) {
		// First check if parent allows it
		if (!super.m_8010_(player)) {
			return false;
		}

		// For upgrade slots, check if the upgrade can be removed
		ItemStack inSlot = this.m_7993_();
		if (inSlot.m_41619_()) {
			// Empty slot: always allow
			return true;
		}

		// Check if it's an upgrade item
		if (inSlot.m_41720_() instanceof IUpgradeItem<?> upgItem) {
			// Ask the upgrade whether it can be removed from the backpack
			Player p = player != null ? player : getEffectivePlayer();
			if (p == null) {
				return false;
			}

			ItemStack backpack = BackpackHelper.findPlayerBackpack(p);
			if (backpack.m_41619_()) {
				return false;
			}

			try {
				BackpackWrapper wrapper = new BackpackWrapper(backpack);

				boolean isClient = p.m_9236_().m_5776_();
				UpgradeSlotChangeResult result = upgItem.canRemoveUpgradeFrom(wrapper, isClient, p);
				return result.isSuccessful();
			} catch (Exception e) {
				return false;
			}
		} else {
			// Non-upgrade item: allow removal
			return true;
		}
	}

	@Override
	public int m_6641_() {
		// Hard limit to 1 - upgrade slots can only hold 1 upgrade
		return 1;
	}

	@Override
	public int m_5866_(ItemStack stack) {
		// Hard limit to 1 - upgrade slots can only hold 1 upgrade
		return 1;
	}
}
