// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl (not the real class): the server's end of the
// connection. send() is the only way the server talks to its player.
package net.minecraft.server.network;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkRegistry;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    private final Connection connection;
    public ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
        this.connection = connection;
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    public void m_9829_(Packet<?> packet) { connection.send(packet, false); }

    /** Runs the click on the server's menu, takes the client's changed slots and carried stack as what it now has,
     *  and sends back only what still differs, or every slot when the client's state id is not the menu's. */
    @Override
    public void m_5914_(ServerboundContainerClickPacket packet) {
        AbstractContainerMenu menu = f_9743_.f_36096_;
        if (menu.f_38840_ != packet.getContainerId()) return;
        int slot = packet.getSlotNum();
        boolean stale = packet.m_182741_() != menu.m_182424_();
        if (slot != -999 && (slot < -1 || slot >= menu.f_38839_.size())) return;
        // The real handler also rejects spectators and menus that are no longer valid, and holds
        // remote updates during the click.
        menu.m_150399_(slot, packet.getButtonNum(), packet.getClickType(), f_9743_);
        for (Int2ObjectMap.Entry<ItemStack> e : packet.m_179582_().int2ObjectEntrySet()) {
            if (e.getIntKey() >= 0 && e.getIntKey() < menu.f_38839_.size()) menu.setRemoteSlot(e.getIntKey(), e.getValue());
        }
        menu.setRemoteCarried(packet.m_179581_());
        if (stale) menu.sendAllDataToRemote();
        else menu.m_38946_();
    }

    @Override
    public void handleContainerClose(ServerboundContainerClosePacket packet) {
        if (f_9743_.f_36096_.f_38840_ == packet.getContainerId()) f_9743_.closeContainer();
    }

    @Override
    public void handleCustomPayload(ServerboundCustomPayloadPacket packet) {
        NetworkRegistry.channels().get(packet.getChannel()).handle(packet.getPayload(), f_9743_);
    }
}
