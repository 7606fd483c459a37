// Stand-in for Minecraft 1.20.1's ClientPacketListener (not the real class): the client's end of the connection.
// send() is the only way the client talks to the server; received stacks go into the client's own menu.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkRegistry;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Connection connection;
    private final Minecraft minecraft;

    public ClientPacketListener(Connection connection, Minecraft minecraft) {
        this.connection = connection;
        this.minecraft = minecraft;
    }

    public void m_104955_(Packet<?> packet) { connection.send(packet, true); }

    @Override
    public void m_6837_(ClientboundContainerSetContentPacket packet) {
        Player player = minecraft.f_91074_;
        AbstractContainerMenu menu = packet.m_131954_() == 0 ? player.inventoryMenu : player.f_36096_;
        if (menu.f_38840_ != packet.m_131954_()) return;
        menu.initializeContents(packet.getStateId(), packet.m_131957_(), packet.getCarriedItem());
    }

    @Override
    public void m_5735_(ClientboundContainerSetSlotPacket packet) {
        Player player = minecraft.f_91074_;
        // Container id -2 matches no menu here and is dropped, whereas vanilla writes such a stack
        // straight into that slot of the player's inventory.
        if (packet.m_131991_() == -1) {
            player.f_36096_.m_142503_(packet.getItem());
            return;
        }
        AbstractContainerMenu menu = packet.m_131991_() == 0 ? player.inventoryMenu : player.f_36096_;
        if (menu.f_38840_ == packet.m_131991_() && packet.m_131994_() >= 0 && packet.m_131994_() < menu.f_38839_.size()) {
            menu.m_182406_(packet.m_131994_(), packet.getStateId(), packet.getItem());
        }
    }

    @Override
    public void handleCustomPayload(ClientboundCustomPayloadPacket packet) {
        NetworkRegistry.channels().get(packet.getChannel()).handle(packet.getPayload(), null);
    }

    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        minecraft.openMenuScreen(packet.getContainerId(), packet.getKind(), packet.getSize());
    }
}
