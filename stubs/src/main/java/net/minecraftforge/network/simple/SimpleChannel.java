// Stand-in for Forge 47's SimpleChannel (not the real class): indexed messages encoded into a custom payload
// packet that goes through the game's connection.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    /**
     * The version and both predicates are only stored and are never checked against the other
     * side, unlike Forge, where a failed version check stops the connection.
     */
    public final Supplier<String> networkProtocolVersion;
    public final Predicate<String> clientAcceptedVersions;
    public final Predicate<String> serverAcceptedVersions;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.networkProtocolVersion = version;
        this.clientAcceptedVersions = clientAccepted;
        this.serverAcceptedVersions = serverAccepted;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        byClass.put(type, message);
        byIndex.put(index, message);
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M msg) {
        Message<M> message = (Message<M>) byClass.get(msg.getClass());
        if (message == null) throw new IllegalArgumentException("unregistered message " + msg.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(message.index());
        message.encoder().accept(msg, buf);
        return buf.toByteArray();
    }

    public Object decode(byte[] payload) {
        FriendlyByteBuf buf = new FriendlyByteBuf(payload);
        return byIndex.get((int) buf.readByte()).decoder().apply(buf);
    }

    @SuppressWarnings("unchecked")
    public <M> void handle(byte[] payload, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(payload);
        // An index with no registered message makes the lookup null, so this throws
        // NullPointerException; Forge logs the unknown index and drops the packet.
        Message<M> message = (Message<M>) byIndex.get((int) buf.readByte());
        M msg = message.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        message.handler().accept(msg, () -> context);
    }

    public <M> void sendToServer(M msg) {
        Minecraft.m_91087_().getConnection().m_104955_(new ServerboundCustomPayloadPacket(name, encode(msg)));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        target.send(new ClientboundCustomPayloadPacket(name, encode(msg)));
    }
}
