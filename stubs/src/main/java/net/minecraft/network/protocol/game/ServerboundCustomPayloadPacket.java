// Stand-in for Minecraft 1.20.1's ServerboundCustomPayloadPacket (not the real class): a mod channel's message bytes.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.CustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;

public class ServerboundCustomPayloadPacket extends CustomPayloadPacket<ServerGamePacketListener> {
    public ServerboundCustomPayloadPacket(ResourceLocation channel, byte[] payload) { super(channel, payload); }

    public ServerboundCustomPayloadPacket(FriendlyByteBuf buf) { super(buf); }

    @Override public void handle(ServerGamePacketListener listener) { listener.handleCustomPayload(this); }
}
