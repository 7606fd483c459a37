// Stand-in for Minecraft 1.20.1's Connection (not the real class): joins the client and its integrated server.
// Every packet is written to bytes when sent and read back from them when delivered, in order; each delivery
// is printed as "client -> server: <class>" or "server -> client: <class>".
package net.minecraft.network;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;

public class Connection {
    private static final Map<String, Function<FriendlyByteBuf, Packet<?>>> READERS = Map.of(
            "ClientboundContainerSetContentPacket", ClientboundContainerSetContentPacket::new,
            "ClientboundContainerSetSlotPacket", ClientboundContainerSetSlotPacket::new,
            "ClientboundCustomPayloadPacket", ClientboundCustomPayloadPacket::new,
            "ClientboundOpenScreenPacket", ClientboundOpenScreenPacket::new,
            "ServerboundContainerClickPacket", ServerboundContainerClickPacket::new,
            "ServerboundContainerClosePacket", ServerboundContainerClosePacket::new,
            "ServerboundCustomPayloadPacket", ServerboundCustomPayloadPacket::new);

    private record InFlight(boolean toServer, String type, byte[] bytes) {}

    private final Deque<InFlight> queue = new ArrayDeque<>();
    private final PrintStream out;
    private ServerGamePacketListener serverListener;
    private ClientGamePacketListener clientListener;

    public Connection(PrintStream out) { this.out = out; }

    public void setListeners(ServerGamePacketListener server, ClientGamePacketListener client) {
        this.serverListener = server;
        this.clientListener = client;
    }

    /**
     * Encoding happens at send time and decoding at delivery, even on this in-process link;
     * vanilla's in-memory connection to an integrated server passes packet objects across without
     * encoding them.
     */
    public void send(Packet<?> packet, boolean toServer) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        packet.write(buf);
        queue.add(new InFlight(toServer, packet.getClass().getSimpleName(), buf.toByteArray()));
    }

    public boolean hasPending() { return !queue.isEmpty(); }

    /** Delivers the oldest queued packet. */
    @SuppressWarnings("unchecked")
    public void deliverNext() {
        // Packets arrive only when this is called, one per call on the caller's thread, rather
        // than on vanilla's network threads.
        InFlight next = queue.poll();
        Packet<?> packet = READERS.get(next.type()).apply(new FriendlyByteBuf(next.bytes()));
        out.println((next.toServer() ? "client -> server: " : "server -> client: ") + packet.describe());
        if (next.toServer()) ((Packet<ServerGamePacketListener>) packet).handle(serverListener);
        else ((Packet<ClientGamePacketListener>) packet).handle(clientListener);
    }
}
