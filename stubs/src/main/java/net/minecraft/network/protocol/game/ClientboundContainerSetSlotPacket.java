// Stand-in for Minecraft 1.20.1's ClientboundContainerSetSlotPacket (not the real class): one slot's new stack
// (container -1, slot -1 is the carried stack).
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public class ClientboundContainerSetSlotPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final int stateId;
    private final int slot;
    private final ItemStack itemStack;

    public ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack stack) {
        this.containerId = containerId;
        this.stateId = stateId;
        this.slot = slot;
        this.itemStack = stack.m_41777_();
    }

    public ClientboundContainerSetSlotPacket(FriendlyByteBuf buf) {
        containerId = buf.readInt();
        stateId = buf.readInt();
        slot = buf.readShort();
        itemStack = buf.m_130267_();
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        // Container and state ids go as four-byte ints; the real packet sends a byte and a VarInt.
        buf.writeInt(containerId);
        buf.writeInt(stateId);
        buf.writeShort(slot);
        buf.m_130055_(itemStack);
    }

    @Override public void handle(ClientGamePacketListener listener) { listener.m_5735_(this); }

    public int m_131991_() { return containerId; }
    public int m_131994_() { return slot; }
    public int getStateId() { return stateId; }
    public ItemStack getItem() { return itemStack; }
}
