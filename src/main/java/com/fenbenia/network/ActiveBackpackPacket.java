package com.fenbenia.network;

import com.fenbenia.util.BackpackHelper;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from the client when the player switches the active backpack,
 * so the server uses the same backpack for the panel slots.
 */
public class ActiveBackpackPacket {
    /**
     * Index into the player's list of backpacks, as the client had it selected.
     */
    private final int backpackIndex;

    public ActiveBackpackPacket(int backpackIndex) {
        this.backpackIndex = backpackIndex;
    }

    public ActiveBackpackPacket(FriendlyByteBuf buf) {
        // Must read exactly what toBytes writes, a single int, or the stream falls out of step.
        this.backpackIndex = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(backpackIndex);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Runs on the server's main thread; the sender is null when the packet did not come from a
        // player, and then nothing changes.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                BackpackHelper.setActiveBackpack(player, backpackIndex);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
