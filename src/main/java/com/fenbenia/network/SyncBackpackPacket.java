/*
 * Carries one CompoundTag from the server to the client. The buffer constructor reads exactly what
 * encode writes, and handle passes the tag to ClientPacketHandler.
 */
package com.fenbenia.network;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sends the contents of the player's active backpack from the server to the client.
 */
public class SyncBackpackPacket {
    private final CompoundTag tag;

    public SyncBackpackPacket(CompoundTag tag) {
        this.tag = tag;
    }

    public SyncBackpackPacket(FriendlyByteBuf buf) {
        this.tag = buf.m_130260_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130079_(tag);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork runs this on the main thread rather than the network thread, and
        // unsafeRunWhenOn runs it only on the client dist.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientPacketHandler.handleSyncBackpack(tag);
        }));
        ctx.get().setPacketHandled(true);
    }
}
