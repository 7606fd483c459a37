// Stand-in for Forge 47's PacketDistributor (not the real class): PLAYER sends to one server player.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> input) {
        return packet -> ((ServerPlayer) input.get()).f_8906_.m_9829_(packet);
    }

    public interface PacketTarget {
        void send(ClientboundCustomPayloadPacket packet);
    }
}
