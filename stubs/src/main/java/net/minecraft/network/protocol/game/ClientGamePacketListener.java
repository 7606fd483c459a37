// Stand-in for Minecraft 1.20.1's ClientGamePacketListener (not the real interface).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
    void m_6837_(ClientboundContainerSetContentPacket packet);

    void m_5735_(ClientboundContainerSetSlotPacket packet);

    void handleCustomPayload(ClientboundCustomPayloadPacket packet);
}
