// Stand-in for Minecraft 1.20.1's ServerboundContainerClosePacket (not the real class).
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

public class ServerboundContainerClosePacket implements Packet<ServerGamePacketListener> {
    private final int containerId;

    public ServerboundContainerClosePacket(int containerId) { this.containerId = containerId; }

    public ServerboundContainerClosePacket(FriendlyByteBuf buf) { containerId = buf.readInt(); }

    /**
     * Four-byte id; the real packet writes one byte.
     */
    @Override public void write(FriendlyByteBuf buf) { buf.writeInt(containerId); }

    @Override public void handle(ServerGamePacketListener listener) { listener.handleContainerClose(this); }

    public int getContainerId() { return containerId; }
}
