package com.fenbenia.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from server to client to set one slot of a container, with the count carried outside the
 * stack data.
 */
public class SyncLargeSlotPacket {
    private final int containerId;
    private final int slotId;
    private final ItemStack stack;
    private final int count;

    public SyncLargeSlotPacket(int containerId, int slotId, ItemStack stack) {
        this.containerId = containerId;
        this.slotId = slotId;
        // The stack is copied, so changes to the source stack after construction are not sent.
        this.stack = stack.m_41777_();
        // The full count is kept separately from the stack.
        this.count = stack.m_41613_();
    }

    public SyncLargeSlotPacket(FriendlyByteBuf buf) {
        this.containerId = buf.readInt();
        this.slotId = buf.readInt();
        // The read order must mirror toBytes: container id, slot id, count, then stack.
        this.count = buf.readInt();
        this.stack = buf.m_130267_();
        // Set the actual large count we sent
        this.stack.m_41764_(this.count);
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(containerId);
        buf.writeInt(slotId);
        buf.writeInt(count);
        // Write the stack with count=1; the real count is sent separately
        // and restored when reading.
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(1);
        buf.m_130055_(copy);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The body runs only on the client distribution, so a dedicated server never touches
        // ClientPacketHandler.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientPacketHandler.handleSyncLargeSlotPacket(containerId, slotId, stack);
        }));
        ctx.get().setPacketHandled(true);
    }
}
