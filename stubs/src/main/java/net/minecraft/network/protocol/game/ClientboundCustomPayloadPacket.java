// Stand-in for Minecraft 1.20.1's ClientboundCustomPayloadPacket (not the real class): a mod channel's message bytes.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.CustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;

public class ClientboundCustomPayloadPacket extends CustomPayloadPacket<ClientGamePacketListener> {
    public ClientboundCustomPayloadPacket(ResourceLocation channel, byte[] payload) { super(channel, payload); }

    public ClientboundCustomPayloadPacket(FriendlyByteBuf buf) { super(buf); }

    @Override public void handle(ClientGamePacketListener listener) { listener.handleCustomPayload(this); }
}
