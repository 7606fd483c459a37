// Stand-in for Minecraft 1.20.1's ServerboundContainerClickPacket (not the real class): a click and what the
// client now has in the slots it changed and in its carried stack.
package net.minecraft.network.protocol.game;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

public class ServerboundContainerClickPacket implements Packet<ServerGamePacketListener> {
    private final int containerId;
    private final int stateId;
    private final int slotNum;
    private final int buttonNum;
    private final ClickType clickType;
    private final ItemStack f_179568_;
    private final Int2ObjectMap<ItemStack> f_179569_;

    public ServerboundContainerClickPacket(int containerId, int stateId, int slotNum, int buttonNum, ClickType clickType,
                                           ItemStack carriedItem, Int2ObjectMap<ItemStack> changedSlots) {
        this.containerId = containerId;
        this.stateId = stateId;
        this.slotNum = slotNum;
        this.buttonNum = buttonNum;
        this.clickType = clickType;
        this.f_179568_ = carriedItem;
        this.f_179569_ = changedSlots;
    }

    public ServerboundContainerClickPacket(FriendlyByteBuf buf) {
        containerId = buf.readInt();
        stateId = buf.readInt();
        slotNum = buf.readShort();
        buttonNum = buf.readByte();
        clickType = buf.m_130066_(ClickType.class);
        // Read as an int with no cap; the real packet reads a VarInt and rejects more than 128
        // changed slots.
        int size = buf.readInt();
        f_179569_ = new Int2ObjectOpenHashMap<>();
        for (int i = 0; i < size; i++) {
            int slot = buf.readShort();
            f_179569_.put(slot, buf.m_130267_());
        }
        f_179568_ = buf.m_130267_();
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        // Four-byte ids here; the real packet writes the container id as a byte and the state id
        // as a VarInt.
        buf.writeInt(containerId);
        buf.writeInt(stateId);
        buf.writeShort(slotNum);
        buf.writeByte(buttonNum);
        buf.m_130068_(clickType);
        buf.writeInt(f_179569_.size());
        for (Int2ObjectMap.Entry<ItemStack> e : f_179569_.int2ObjectEntrySet()) {
            buf.writeShort(e.getIntKey());
            buf.m_130055_(e.getValue());
        }
        buf.m_130055_(f_179568_);
    }

    @Override public void handle(ServerGamePacketListener listener) { listener.m_5914_(this); }

    public int getContainerId() { return containerId; }
    public int m_182741_() { return stateId; }
    public int getSlotNum() { return slotNum; }
    public int getButtonNum() { return buttonNum; }
    public ClickType getClickType() { return clickType; }
    public ItemStack m_179581_() { return f_179568_; }
    public Int2ObjectMap<ItemStack> m_179582_() { return f_179569_; }
}
