// Stand-in for the part Minecraft 1.20.1's custom payload packets share (not a real class): a mod channel's name
// and message bytes.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;

public abstract class CustomPayloadPacket<T> implements Packet<T> {
    private final ResourceLocation channel;
    private final byte[] payload;

    protected CustomPayloadPacket(ResourceLocation channel, byte[] payload) {
        this.channel = channel;
        this.payload = payload;
    }

    protected CustomPayloadPacket(FriendlyByteBuf buf) {
        channel = new ResourceLocation(buf.readUtf());
        payload = buf.readBytes(buf.readInt());
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.writeUtf(channel.toString());
        // A length int goes before the payload; the real packets send the buffer's remaining bytes
        // and cap their size.
        buf.writeInt(payload.length);
        buf.writeBytes(payload);
    }

    @Override public String describe() { return NetworkRegistry.describe(channel, payload); }

    public ResourceLocation getChannel() { return channel; }
    public byte[] getPayload() { return payload; }
}
