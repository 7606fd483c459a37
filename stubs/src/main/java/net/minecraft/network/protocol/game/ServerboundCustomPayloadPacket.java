// Stand-in for Minecraft 1.20.1's ServerboundCustomPayloadPacket (not the real class): a mod channel's message bytes.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;

public class ServerboundCustomPayloadPacket implements Packet<ServerGamePacketListener> {
    private final ResourceLocation channel;
    private final byte[] payload;

    public ServerboundCustomPayloadPacket(ResourceLocation channel, byte[] payload) {
        this.channel = channel;
        this.payload = payload;
    }

    public ServerboundCustomPayloadPacket(FriendlyByteBuf buf) {
        channel = new ResourceLocation(buf.readUtf());
        payload = buf.readBytes(buf.readInt());
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.writeUtf(channel.toString());
        buf.writeInt(payload.length);
        buf.writeBytes(payload);
    }

    @Override public void handle(ServerGamePacketListener listener) { listener.handleCustomPayload(this); }

    @Override public String describe() { return NetworkRegistry.describe(channel, payload); }

    public ResourceLocation getChannel() { return channel; }
    public byte[] getPayload() { return payload; }
}
