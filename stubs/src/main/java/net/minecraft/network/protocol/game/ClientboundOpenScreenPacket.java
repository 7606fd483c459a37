// Stand-in for Minecraft 1.20.1's ClientboundOpenScreenPacket (not the real class): which menu the client opens
// (chest rows, crafting, or a storage tier) under which container id.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

/**
 * The real packet sends a menu type id and a title, not a kind and size.
 */
public class ClientboundOpenScreenPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final String kind;
    private final int size;

    public ClientboundOpenScreenPacket(int containerId, String kind, int size) {
        this.containerId = containerId;
        this.kind = kind;
        this.size = size;
    }

    public ClientboundOpenScreenPacket(FriendlyByteBuf buf) {
        containerId = buf.readInt();
        kind = buf.readUtf();
        size = buf.readInt();
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.writeInt(containerId);
        buf.writeUtf(kind);
        buf.writeInt(size);
    }

    @Override public void handle(ClientGamePacketListener listener) { ((net.minecraft.client.multiplayer.ClientPacketListener) listener).handleOpenScreen(this); }

    public int getContainerId() { return containerId; }
    public String getKind() { return kind; }
    public int getSize() { return size; }
}
