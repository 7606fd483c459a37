// Stand-in for Minecraft 1.20.1's ServerPlayer (not the real class): the server's player; opening a menu
// sends the open-screen packet, then all slots, and only then posts PlayerContainerEvent.Open; it is disconnected
// when the player leaves.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import java.util.function.IntFunction;

import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl f_8906_;
    private int containerCounter;
    private boolean disconnected;

    private final ContainerSynchronizer synchronizer = new ContainerSynchronizer() {
        @Override
        public void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried) {
            f_8906_.m_9829_(new ClientboundContainerSetContentPacket(menu.f_38840_, menu.incrementStateId(), items, carried));
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(menu.f_38840_, menu.incrementStateId(), slot, stack));
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(-1, menu.incrementStateId(), -1, stack));
        }
    };

    public ServerPlayer(MinecraftServer server, UUID uuid) {
        super(server.overworld(), uuid);
        this.server = server;
    }

    public void initInventoryMenu() { inventoryMenu.setSynchronizer(synchronizer); }

    @Override public MinecraftServer m_20194_() { return server; }

    public boolean m_9232_() { return disconnected; }

    public void disconnect() { disconnected = true; }

    public void openMenu(String kind, int size, IntFunction<AbstractContainerMenu> factory) {
        if (f_36096_ != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        // No null check: a null menu still gets the open-screen packet sent, then throws; the real
        // method returns before sending.
        AbstractContainerMenu menu = factory.apply(containerCounter);
        f_8906_.m_9829_(new ClientboundOpenScreenPacket(containerCounter, kind, size));
        f_36096_ = menu;
        menu.setSynchronizer(synchronizer);
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
    }

    public void closeContainer() {
        // Sends the client no close packet, unlike the real method, and then resends all inventory
        // menu data, which the real method does not.
        doCloseContainer();
        inventoryMenu.sendAllDataToRemote();
    }
}
