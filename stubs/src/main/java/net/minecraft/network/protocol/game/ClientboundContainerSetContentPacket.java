// Stand-in for Minecraft 1.20.1's ClientboundContainerSetContentPacket (not the real class): all slots and the carried stack.
package net.minecraft.network.protocol.game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public class ClientboundContainerSetContentPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final int stateId;
    private final List<ItemStack> items;
    private final ItemStack carriedItem;

    public ClientboundContainerSetContentPacket(int containerId, int stateId, List<ItemStack> items, ItemStack carried) {
        this.containerId = containerId;
        this.stateId = stateId;
        this.items = new ArrayList<>();
        for (ItemStack stack : items) this.items.add(stack.m_41777_());
        this.carriedItem = carried.m_41777_();
    }

    public ClientboundContainerSetContentPacket(FriendlyByteBuf buf) {
        containerId = buf.readInt();
        stateId = buf.readInt();
        int size = buf.readInt();
        items = new ArrayList<>();
        for (int i = 0; i < size; i++) items.add(buf.m_130267_());
        carriedItem = buf.m_130267_();
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        // Container id, state id and list size go as four-byte ints; the real packet sends a byte,
        // then VarInts.
        buf.writeInt(containerId);
        buf.writeInt(stateId);
        buf.writeInt(items.size());
        for (ItemStack stack : items) buf.m_130055_(stack);
        buf.m_130055_(carriedItem);
    }

    @Override public void handle(ClientGamePacketListener listener) { listener.m_6837_(this); }

    public int m_131954_() { return containerId; }
    public int getStateId() { return stateId; }
    public List<ItemStack> m_131957_() { return items; }
    public ItemStack getCarriedItem() { return carriedItem; }
}
