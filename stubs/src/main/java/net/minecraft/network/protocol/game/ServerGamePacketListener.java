// Stand-in for Minecraft 1.20.1's ServerGamePacketListener (not the real interface).
package net.minecraft.network.protocol.game;

public interface ServerGamePacketListener {
    void m_5914_(ServerboundContainerClickPacket packet);

    void handleContainerClose(ServerboundContainerClosePacket packet);

    void handleCustomPayload(ServerboundCustomPayloadPacket packet);
}
