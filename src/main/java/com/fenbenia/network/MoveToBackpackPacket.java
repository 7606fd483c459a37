/*
 * Carries one menu slot index from client to server and, on the server thread, moves that slot's
 * stack into the sender's backpack through the backpack's Forge item-handler capability. The
 * buffer constructor and encode share a single int layout, so each must match the other exactly.
 * The slot index comes from the client, so it is checked against the menu's slot list before the
 * slot is read. When the handler takes at least one item, the slot is updated, the handler's
 * serialized NBT is sent back to the same player as a SyncBackpackPacket, and the inventory and
 * menu are synced.
 */
package com.fenbenia.network;

import com.fenbenia.util.BackpackHelper;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class MoveToBackpackPacket {
    private final int slotId;

    public MoveToBackpackPacket(int slotId) {
        this.slotId = slotId;
    }

    public MoveToBackpackPacket(FriendlyByteBuf buf) {
        this.slotId = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(slotId);
    }

    /**
     * The checks and the move are queued onto the server thread; the packet is marked handled
     * straight after queueing, before that work runs.
     */
    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null)
                return;

            // Verify slot ID validity
            if (slotId < 0 || slotId >= player.f_36096_.f_38839_.size())
                return;
            Slot slot = player.f_36096_.f_38839_.get(slotId);
            // Both slot checks must pass, and the later m_5857_ check on the slot's own current
            // stack must pass too, otherwise nothing is moved.
            if (!slot.m_6657_() || !slot.m_8010_(player))
                return;
            if (!slot.m_5857_(slot.m_7993_()))
                return;

            // Find backpack
            ItemStack backpack = BackpackHelper.findPlayerBackpack(player);
            if (backpack.m_41619_())
                return;

            // Get the IItemHandler via Forge API
            backpack.getCapability(ForgeCapabilities.ITEM_HANDLER)
                    .ifPresent(handler -> {
                        ItemStack original = slot.m_7993_();
                        // The stack passed in is original.m_41777_(), not original itself, and
                        // insertItemStacked returns what the handler did not take: with 64 offered
                        // and room for 40, the remainder holds 24.
                        ItemStack remainder = ItemHandlerHelper.insertItemStacked(handler,
                                original.m_41777_(), false);
                        // Matching counts mean the handler took nothing, so the slot is left
                        // untouched and no sync is sent.
                        if (remainder.m_41613_() != original.m_41613_()) {
                            // If remainder.m_41619_() holds, the slot is set to
                            // ItemStack.f_41583_; otherwise the leftover remainder is put back and
                            // m_6654_ is called on the slot.
                            if (remainder.m_41619_()) {
                                slot.m_5852_(ItemStack.f_41583_);
                            } else {
                                slot.m_5852_(remainder);
                                slot.m_6654_();
                            }

                            // Sync backpack handler NBT back to client
                            if (handler instanceof INBTSerializable) {
                                CompoundTag tag = (CompoundTag) ((INBTSerializable<?>) handler).serializeNBT();
                                PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                                        new SyncBackpackPacket(tag));
                            }

                            // Sync menu
                            player.m_150109_().m_6596_();
                            player.f_36096_.m_38946_();
                        }
                    });
        });
        ctx.setPacketHandled(true);
    }
}
