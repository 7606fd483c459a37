/*
 * Carries one click on a backpack slot from client to server as a slot id, mouse button and shift
 * flag, and applies it on the server thread. handle first finds the player's backpack through
 * BackpackHelper. A negative id works on the upgrade handler of a BackpackWrapper, obeying the
 * upgrade item's remove, add and swap checks. A non-negative id works on the backpack's
 * item-handler capability, with tryInsertExact doing capped placement. Once a modifiable handler
 * is found, the carried stack is sent back, the serialized handler is sent as a SyncBackpackPacket
 * where possible, and the inventory and menu are marked changed.
 */
package com.fenbenia.network;

import com.fenbenia.util.BackpackHelper;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedcore.common.gui.UpgradeSlotChangeResult;
import net.p3pp3rf1y.sophisticatedcore.upgrades.IUpgradeItem;

public class BackpackInteractPacket {

    /**
     * A non-negative value indexes the backpack's item handler. A negative value encodes an
     * upgrade slot as -1 - index, so -1 means upgrade slot 0.
     */
    private final int slotId;
    /**
     * Only 0 and 1 change anything. Any other value still ends with the sync packets being sent.
     */
    private final int mouseButton;
    /**
     * Tested before mouseButton, so a shift click ignores which button was used.
     */
    private final boolean isShift;

    public BackpackInteractPacket(int slotId, int mouseButton, boolean isShift) {
        this.slotId = slotId;
        this.mouseButton = mouseButton;
        this.isShift = isShift;
    }

    /**
     * Reads the fields in exactly the order encode writes them: int, int, boolean. Changing one
     * side alone misreads every later field.
     */
    public BackpackInteractPacket(FriendlyByteBuf buf) {
        this.slotId = buf.readInt();
        this.mouseButton = buf.readInt();
        this.isShift = buf.readBoolean();
    }

    /**
     * Writes 9 bytes: two 4-byte ints and one boolean byte.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(slotId);
        buf.writeInt(mouseButton);
        buf.writeBoolean(isShift);
    }

    /**
     * Places as much of toInsert into the slot as getSlotLimit allows, using setStackInSlot rather
     * than insertItem, and reduces toInsert in place so the caller sees the leftover. Nothing
     * moves if isItemValid rejects the stack, or if the slot holds a stack that canItemStacksStack
     * says does not match.
     */
    private void tryInsertExact(IItemHandlerModifiable handler, int slotId, ItemStack toInsert, ServerPlayer player) {
        if (!handler.isItemValid(slotId, toInsert))
            return;
        ItemStack inSlot = handler.getStackInSlot(slotId);
        if (inSlot.m_41619_()) {
            int limit = handler.getSlotLimit(slotId);
            // Example: with limit 64 and toInsert at 100, the else branch places a copy set to 64,
            // and m_41774_(64) leaves 36 in toInsert.
            if (toInsert.m_41613_() <= limit) {
                handler.setStackInSlot(slotId, toInsert.m_41777_());
                toInsert.m_41764_(0); // Empty out original
            } else {
                ItemStack toPlace = toInsert.m_41777_();
                toPlace.m_41764_(limit);
                handler.setStackInSlot(slotId, toPlace);
                toInsert.m_41774_(limit);
            }
        } else if (ItemHandlerHelper.canItemStacksStack(inSlot, toInsert)) {
            int limit = handler.getSlotLimit(slotId);
            // Example: limit 64 with 50 already present gives space 14, so at most 14 move. A full
            // slot (space 0) leaves everything untouched. The existing stack object is grown and
            // then written back.
            int space = limit - inSlot.m_41613_();
            if (space > 0) {
                int insertAmount = Math.min(space, toInsert.m_41613_());
                inSlot.m_41769_(insertAmount);
                handler.setStackInSlot(slotId, inSlot);
                toInsert.m_41774_(insertAmount);
            }
        }
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The body runs as queued work on the server's main thread, so menu and handler changes
        // happen there rather than on the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null)
                return;

            // Server re-validates that a backpack really is equipped
            ItemStack backpack = BackpackHelper
                    .findPlayerBackpack(player);
            if (backpack.m_41619_())
                return;

            if (slotId < 0) {
                // Reverses the client's encoding: -1 becomes upgrade slot 0, and -3 becomes
                // upgrade slot 2.
                int upgSlot = -1 - slotId;
                BackpackWrapper wrapper = null;
                try {
                    wrapper = new BackpackWrapper(backpack);
                } catch (Exception e) {
                    // wrapper stays null and the click is ignored
                }
                if (wrapper == null)
                    return;

                IItemHandler upgHandler = wrapper.getUpgradeHandler();
                // An upgrade slot outside the handler's range falls through to the return below,
                // so no packets are sent.
                if (upgHandler != null && upgSlot >= 0 && upgSlot < upgHandler.getSlots()) {
                    if (upgHandler instanceof IItemHandlerModifiable handler) {
                        // Both stacks are read before any branch runs; every branch decides from
                        // these two snapshots.
                        ItemStack carried = player.f_36096_.m_142621_();
                        ItemStack inSlot = handler.getStackInSlot(upgSlot);

                        // Shift moves the upgrade into the player's inventory. The upgrade item's
                        // canRemoveUpgradeFrom must succeed first, and only the amount
                        // insertItemStacked actually placed is extracted from the upgrade slot.
                        if (isShift) {
                            if (!inSlot.m_41619_()) {
                                if (inSlot.m_41720_() instanceof IUpgradeItem<?> upgItem) {
                                    UpgradeSlotChangeResult result = upgItem
                                            .canRemoveUpgradeFrom(wrapper, false, player);
                                    // This return leaves the whole queued task, so a refused
                                    // removal sends no sync packets. The same holds for the other
                                    // refusal returns below.
                                    if (!result.isSuccessful())
                                        return;
                                }
                                ItemStack toInsert = inSlot.m_41777_();
                                toInsert = ItemHandlerHelper.insertItemStacked(
                                        new InvWrapper(player.m_150109_()), toInsert,
                                        false);

                                // Example: an upgrade of 1 with no inventory room leaves toInsert
                                // at 1, so extractedAmount is 0 and the upgrade stays where it is.
                                int extractedAmount = inSlot.m_41613_() - toInsert.m_41613_();
                                if (extractedAmount > 0) {
                                    handler.extractItem(upgSlot, extractedAmount, false);
                                }
                            }
                        } else if (mouseButton == 0) {
                            // Left click has three cases. It picks up the whole upgrade stack if
                            // removal is allowed, places one carried upgrade into an empty slot if
                            // canAddUpgradeTo succeeds, or swaps one carried upgrade for the
                            // installed one if canSwapUpgradeFor succeeds.
                            if (carried.m_41619_() && !inSlot.m_41619_()) {
                                if (inSlot.m_41720_() instanceof IUpgradeItem<?> upgItem) {
                                    UpgradeSlotChangeResult result = upgItem
                                            .canRemoveUpgradeFrom(wrapper, false, player);
                                    if (!result.isSuccessful())
                                        return;
                                }
                                player.f_36096_.m_142503_(handler.extractItem(upgSlot, inSlot.m_41613_(), false));
                            } else if (!carried.m_41619_() && inSlot.m_41619_()) {
                                if (handler.isItemValid(upgSlot, carried)) {
                                    if (carried.m_41720_() instanceof IUpgradeItem<?> upgItem) {
                                        UpgradeSlotChangeResult result = upgItem
                                                .canAddUpgradeTo(wrapper, carried, true, false);
                                        if (result.isSuccessful()) {
                                            // Only one item is split off the carried stack into
                                            // the upgrade slot, whatever the carried count is.
                                            ItemStack toInsert = carried.m_41620_(1);
                                            handler.setStackInSlot(upgSlot, toInsert);
                                        }
                                    }
                                }
                            } else if (!carried.m_41619_() && !inSlot.m_41619_()) {
                                if (handler.isItemValid(upgSlot, carried)) {
                                    if (carried.m_41720_() instanceof IUpgradeItem<?> upgItem) {
                                        UpgradeSlotChangeResult result = upgItem
                                                .canSwapUpgradeFor(carried, upgSlot, wrapper, false);
                                        if (result.isSuccessful()) {
                                            // The installed upgrade is taken out before the
                                            // carried one is placed. If the hand is now empty, the
                                            // old upgrade becomes the carried stack; otherwise
                                            // giveItemToPlayer hands it over.
                                            ItemStack oldInSlot = handler.extractItem(upgSlot,
                                                    1, false);
                                            ItemStack toInsert = carried.m_41620_(1);
                                            handler.setStackInSlot(upgSlot, toInsert);
                                            if (carried.m_41619_()) {
                                                player.f_36096_.m_142503_(oldInSlot);
                                            } else {
                                                ItemHandlerHelper.giveItemToPlayer(player,
                                                        oldInSlot);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (mouseButton == 1) {
                            // Right click removes a single item from the upgrade slot or places a
                            // single carried upgrade into an empty one. With both stacks filled it
                            // does nothing.
                            if (carried.m_41619_() && !inSlot.m_41619_()) {
                                if (inSlot.m_41720_() instanceof IUpgradeItem<?> upgItem) {
                                    UpgradeSlotChangeResult result = upgItem
                                            .canRemoveUpgradeFrom(wrapper, false, player);
                                    if (!result.isSuccessful())
                                        return;
                                }
                                player.f_36096_.m_142503_(handler.extractItem(upgSlot, 1, false));
                            } else if (!carried.m_41619_() && inSlot.m_41619_()) {
                                if (handler.isItemValid(upgSlot, carried)) {
                                    if (carried.m_41720_() instanceof IUpgradeItem<?> upgItem) {
                                        UpgradeSlotChangeResult result = upgItem
                                                .canAddUpgradeTo(wrapper, carried, true, false);
                                        if (result.isSuccessful()) {
                                            ItemStack toInsert = carried.m_41620_(1);
                                            handler.setStackInSlot(upgSlot, toInsert);
                                        }
                                    }
                                }
                            }
                        }

                        // Send packets
                        player.f_8906_.m_9829_(
                                new ClientboundContainerSetSlotPacket(-1,
                                        player.f_36096_.m_182424_(), -1, player.f_36096_.m_142621_()));
                        // The backpack's base item handler is serialized here, not the upgrade
                        // handler, and only when it implements INBTSerializable.
                        backpack.getCapability(ForgeCapabilities.ITEM_HANDLER)
                                .ifPresent(baseHandler -> {
                                    if (baseHandler instanceof INBTSerializable) {
                                        CompoundTag tag = ((INBTSerializable<CompoundTag>) baseHandler)
                                                .serializeNBT();
                                        PacketHandler.INSTANCE.send(
                                                PacketDistributor.PLAYER.with(() -> player),
                                                new SyncBackpackPacket(tag));
                                    }
                                });
                        player.m_150109_().m_6596_();
                        player.f_36096_.m_38946_();
                    }
                }
                // Every upgrade click ends here, so the regular-slot code below only ever handles
                // non-negative ids.
                return;
            }

            // Regular clicks need the capability to be present and modifiable, and the slot id
            // must lie within its slot count. Otherwise the task ends without sending anything.
            backpack.getCapability(ForgeCapabilities.ITEM_HANDLER)
                    .ifPresent(baseHandler -> {
                        if (baseHandler instanceof IItemHandlerModifiable handler) {
                            if (slotId < 0 || slotId >= handler.getSlots())
                                return;

                            ItemStack carried = player.f_36096_.m_142621_();
                            ItemStack inSlot = handler.getStackInSlot(slotId);

                            // Shift-click first fills the menu's slots that are not backed by the
                            // player inventory, then falls back to the player inventory. Only what
                            // was actually placed is extracted from the backpack slot.
                            if (isShift) {
                                if (!inSlot.m_41619_()) {
                                    ItemStack toInsert = inSlot.m_41777_();

                                    for (int i = 0; i < player.f_36096_.f_38839_.size(); i++) {
                                        Slot slot = player.f_36096_.f_38839_.get(i);
                                        // Player-inventory slots are skipped here and left to
                                        // insertItemStacked below.
                                        if (slot.f_40218_ == player.m_150109_())
                                            continue;

                                        // An empty slot takes a copy capped at m_5866_ for this
                                        // stack. A matching stack takes up to that limit minus
                                        // what it already holds.
                                        if (slot.m_5857_(toInsert)) {
                                            ItemStack slotStack = slot.m_7993_();
                                            if (slotStack.m_41619_()) {
                                                int limit = slot.m_5866_(toInsert);
                                                if (toInsert.m_41613_() <= limit) {
                                                    slot.m_5852_(toInsert.m_41777_());
                                                    slot.m_6654_();
                                                    toInsert.m_41764_(0);
                                                    // The whole copy fit, so the scan stops. After a
                                                    // partial placement it goes on to the next slot with
                                                    // the remainder.
                                                    break;
                                                } else {
                                                    ItemStack toPlace = toInsert.m_41777_();
                                                    toPlace.m_41764_(limit);
                                                    slot.m_5852_(toPlace);
                                                    slot.m_6654_();
                                                    toInsert.m_41774_(limit);
                                                }
                                            } else if (ItemHandlerHelper
                                                    .canItemStacksStack(slotStack, toInsert)) {
                                                int limit = slot.m_5866_(toInsert);
                                                int space = limit - slotStack.m_41613_();
                                                if (space > 0) {
                                                    int amount = Math.min(space, toInsert.m_41613_());
                                                    // The slot's stack is grown in place and m_6654_ is
                                                    // called, rather than setting a new stack.
                                                    slotStack.m_41769_(amount);
                                                    slot.m_6654_();
                                                    toInsert.m_41774_(amount);
                                                    if (toInsert.m_41619_())
                                                        break;
                                                }
                                            }
                                        }
                                    }

                                    // Whatever the menu slots could not take is offered to the
                                    // player inventory.
                                    if (!toInsert.m_41619_()) {
                                        toInsert = ItemHandlerHelper.insertItemStacked(
                                                new InvWrapper(player.m_150109_()),
                                                toInsert, false);
                                    }

                                    // Example: the slot holds 40, the menu slots take 30 and the
                                    // inventory takes 6, leaving toInsert at 4, so 36 are
                                    // extracted.
                                    int extractedAmount = inSlot.m_41613_() - toInsert.m_41613_();
                                    if (extractedAmount > 0) {
                                        handler.extractItem(slotId, extractedAmount, false);
                                    }
                                }
                            } else if (mouseButton == 0) {
                                // Left click picks up the whole slot when the hand is empty. A
                                // carried stack goes into an empty or matching slot up to the
                                // limit, with the leftover kept in hand. Anything else is treated
                                // as a swap.
                                if (carried.m_41619_() && !inSlot.m_41619_()) {
                                    player.f_36096_.m_142503_(handler.extractItem(slotId, inSlot.m_41613_(), false));
                                } else if (!carried.m_41619_() && inSlot.m_41619_()) {
                                    tryInsertExact(handler, slotId, carried, player);
                                    // tryInsertExact reduced carried in place, so setting it again
                                    // keeps only the leftover, possibly empty, as the carried
                                    // stack.
                                    player.f_36096_.m_142503_(carried);
                                } else if (ItemHandlerHelper.canItemStacksStack(carried, inSlot)) {
                                    tryInsertExact(handler, slotId, carried, player);
                                    player.f_36096_.m_142503_(carried);
                                } else {
                                    // Swapping items
                                    ItemStack temp = handler.extractItem(slotId,
                                            inSlot.m_41613_(), false);
                                    // The slot was emptied into temp first, so tryInsertExact
                                    // takes its empty-slot branch and caps the carried stack at
                                    // the slot limit.
                                    tryInsertExact(handler, slotId, carried, player);
                                    if (carried.m_41619_()) {
                                        // The full carried stack fit, so the stack taken out
                                        // becomes the new carried one.
                                        player.f_36096_.m_142503_(temp);
                                    } else {
                                        // Carried stack did not fit completely, take back what was placed and put the extracted stack back
                                        carried.m_41769_(handler.extractItem(slotId, handler.getStackInSlot(slotId).m_41613_(), false).m_41613_());
                                        tryInsertExact(handler, slotId, temp, player);
                                    }
                                }
                            } else if (mouseButton == 1) {
                                if (carried.m_41619_() && !inSlot.m_41619_()) {
                                    // Takes half, rounded up: with 5 in the slot, take = (5 + 1) /
                                    // 2 = 3, and with 1 the single item is taken.
                                    int take = (inSlot.m_41613_() + 1) / 2;
                                    player.f_36096_.m_142503_(handler.extractItem(slotId, take, false));
                                } else if (!carried.m_41619_() && inSlot.m_41619_()) {
                                    // Right click with a carried stack places one item. A one-item
                                    // copy is tried, and carried loses one only if that copy was
                                    // fully placed.
                                    ItemStack toInsert = carried.m_41777_();
                                    toInsert.m_41764_(1);
                                    tryInsertExact(handler, slotId, toInsert, player);
                                    if (toInsert.m_41619_()) {
                                        carried.m_41774_(1);
                                    }
                                } else if (ItemHandlerHelper.canItemStacksStack(carried, inSlot)) {
                                    ItemStack toInsert = carried.m_41777_();
                                    toInsert.m_41764_(1);
                                    tryInsertExact(handler, slotId, toInsert, player);
                                    if (toInsert.m_41619_()) {
                                        carried.m_41774_(1);
                                    }
                                }
                            }

                            // Sync the carried stack to the client
                            player.f_8906_.m_9829_(
                                    new ClientboundContainerSetSlotPacket(-1,
                                            player.f_36096_.m_182424_(), -1, player.f_36096_.m_142621_()));

                            // Send packet to client to update the visible copy
                            if (handler instanceof INBTSerializable) {
                                // Here the clicked handler itself is serialized. If it is not
                                // INBTSerializable, only the carried-slot packet is sent.
                                CompoundTag tag = ((INBTSerializable<CompoundTag>) handler)
                                        .serializeNBT();
                                PacketHandler.INSTANCE.send(
                                        PacketDistributor.PLAYER.with(() -> player),
                                        new SyncBackpackPacket(tag));
                            }

                            player.m_150109_().m_6596_(); // mark the player inventory as changed

                            player.f_36096_.m_38946_(); // re-trigger any listeners
                        }
                    });
        });
        // Set immediately, before the queued work has run.
        context.setPacketHandled(true);
    }
}
