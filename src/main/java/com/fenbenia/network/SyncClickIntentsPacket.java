/*
 * Carries a state id, a map from changed slot indices to stacks, and the carried stack from client
 * to server. On the server the handler does not touch the menu; it only stores the whole packet in
 * LargeSlotSyncManager.pendingIntents, keyed by player.m_20148_(). Each stack goes over the wire
 * as an int taken from m_41613_() followed by a copy after m_41764_(1). The reader applies that
 * int back with m_41764_, so the count travels as a full int beside the stack.
 */
package com.fenbenia.network;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class SyncClickIntentsPacket {
    private final int stateId;
    private final Int2ObjectMap<ItemStack> changedSlots;
    private final ItemStack carriedItem;

    public SyncClickIntentsPacket(int stateId, Int2ObjectMap<ItemStack> changedSlots, ItemStack carriedItem) {
        this.stateId = stateId;
        this.changedSlots = changedSlots;
        // changedSlots is kept as the given reference, while the carried stack is stored as
        // carriedItem.m_41777_().
        this.carriedItem = carriedItem.m_41777_();
    }

    public SyncClickIntentsPacket(FriendlyByteBuf buf) {
        this.stateId = buf.readInt();
        int size = buf.readInt();
        this.changedSlots = new Int2ObjectOpenHashMap<>();
        for (int i = 0; i < size; i++) {
            // Slot ids travel as shorts, so an index above 32767 comes back changed: 40000 is
            // written as 16 bits and read back as -25536.
            int slotId = buf.readShort();
            int count = buf.readInt();
            ItemStack stack = buf.m_130267_();
            stack.m_41764_(count);
            this.changedSlots.put(slotId, stack);
        }
        int carriedCount = buf.readInt();
        this.carriedItem = buf.m_130267_();
        this.carriedItem.m_41764_(carriedCount);
    }

    /**
     * Layout: stateId, entry count, then for each entry a short slot id, an int count and the
     * stack, then the carried count and the carried stack; the decoder depends on exactly this
     * order.
     */
    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.stateId);
        buf.writeInt(this.changedSlots.size());
        for (Int2ObjectMap.Entry<ItemStack> entry : this.changedSlots.int2ObjectEntrySet()) {
            buf.writeShort(entry.getIntKey());
            ItemStack stack = entry.getValue().m_41777_();
            int count = stack.m_41613_();
            stack.m_41764_(1);
            buf.writeInt(count);
            buf.m_130055_(stack);
        }
        ItemStack carriedCopy = this.carriedItem.m_41777_();
        int carriedCount = carriedCopy.m_41613_();
        carriedCopy.m_41764_(1);
        buf.writeInt(carriedCount);
        buf.m_130055_(carriedCopy);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                // Packets with no sender are dropped; otherwise this packet is stored for the
                // player as it is, and nothing is applied here.
                LargeSlotSyncManager.pendingIntents.put(player.m_20148_(), this);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    public int getStateId() {
        return stateId;
    }

    public Int2ObjectMap<ItemStack> getChangedSlots() {
        return changedSlots;
    }

    public ItemStack getCarriedItem() {
        return carriedItem;
    }
}
