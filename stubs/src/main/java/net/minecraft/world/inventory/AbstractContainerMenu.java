// Stand-in for Minecraft 1.20.1's AbstractContainerMenu (not the real class): slots, the carried stack,
// plain versions of vanilla's click, quick-move, moveItemStackTo, clearContainer and the slot sync
// that remembers what the other side was last told.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.server.level.ServerPlayer;

/**
 * Menu base holding the slots, the carried stack and what the other side was last sent; m_38946_
 * sends only the slots and carried stack that differ from that record, while clicks, quick-move
 * and closing follow vanilla only in part.
 */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    public final int f_38840_;
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private ItemStack remoteCarried = ItemStack.f_41583_;
    private int stateId;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(int containerId) { this.f_38840_ = containerId; }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        remoteSlots.add(ItemStack.f_41583_);
        return slot;
    }

    /** Adds the player's 27 inventory slots, then the 9 hotbar slots, as vanilla menus do. */
    protected void addPlayerInventory(Container inventory, int x, int y) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col + row * 9 + 9, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, x + col * 18, y + 58));
    }

    public abstract ItemStack m_7648_(Player player, int index);

    /** Vanilla's quick-move: a container slot's stack goes to the inventory after the container, from its end;
     *  any other slot's stack into the container. */
    protected ItemStack quickMoveBetween(int index, int containerStart, int containerEnd, int inventoryEnd) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            result = stack.m_41777_();
            if (index < containerEnd) {
                if (!m_38903_(stack, containerEnd, inventoryEnd, true)) return ItemStack.f_41583_;
            } else if (!m_38903_(stack, containerStart, containerEnd, false)) {
                return ItemStack.f_41583_;
            }
            if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
            else slot.m_6654_();
        }
        return result;
    }

    public ItemStack m_142621_() { return carried; }

    public void m_142503_(ItemStack stack) { carried = stack; }

    public int m_182424_() { return stateId; }

    public int incrementStateId() { return stateId = (stateId + 1) & 32767; }

    public void m_182406_(int slot, int stateId, ItemStack stack) {
        f_38839_.get(slot).m_5852_(stack);
        this.stateId = stateId;
    }

    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size() && i < f_38839_.size(); i++) f_38839_.get(i).m_5852_(items.get(i));
        this.carried = carried;
        this.stateId = stateId;
    }

    public void setRemoteSlot(int slot, ItemStack stack) { remoteSlots.set(slot, stack.m_41777_()); }

    public void setRemoteCarried(ItemStack stack) { remoteCarried = stack.m_41777_(); }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    public void sendAllDataToRemote() {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack stack = f_38839_.get(i).m_7993_().m_41777_();
            remoteSlots.set(i, stack);
            items.add(stack);
        }
        remoteCarried = carried.m_41777_();
        if (synchronizer != null) synchronizer.sendInitialData(this, items, remoteCarried);
    }

    public void m_38946_() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack stack = f_38839_.get(i).m_7993_();
            if (!ItemStack.matches(remoteSlots.get(i), stack)) {
                ItemStack copy = stack.m_41777_();
                remoteSlots.set(i, copy);
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, copy);
            }
        }
        if (!ItemStack.matches(remoteCarried, carried)) {
            remoteCarried = carried.m_41777_();
            if (synchronizer != null) synchronizer.sendCarriedChange(this, remoteCarried);
        }
    }

    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_150942_(slot.m_7993_(), moved)) {
                moved = m_7648_(player, slotId);
            }
            return;
        }
        // Only PICKUP and QUICK_MOVE do anything here, unlike vanilla, which also handles SWAP,
        // CLONE, THROW, QUICK_CRAFT and PICKUP_ALL.
        if (clickType != ClickType.PICKUP) return;
        if (slotId == -999) {
            if (!carried.m_41619_()) player.m_36176_(button == 0 ? carried : carried.m_41620_(1), true);
            return;
        }
        if (slotId < 0) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_()) {
                int amount = button == 0 ? carried.m_41613_() : 1;
                carried = slot.safeInsert(carried, amount);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int amount = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                carried = slot.safeTake(amount, player);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    int amount = button == 0 ? carried.m_41613_() : 1;
                    carried = slot.safeInsert(carried, amount);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    slot.m_5852_(carried);
                    carried = inSlot;
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                // Vanilla takes only as much as still fits onto the carried stack, but this takes
                // the whole slot and puts all of it back when the total would overflow.
                ItemStack taken = slot.safeTake(inSlot.m_41613_(), player);
                if (carried.m_41613_() + taken.m_41613_() <= carried.m_41741_()) carried.m_41769_(taken.m_41613_());
                else slot.m_5852_(taken);
            }
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
        slot.m_6654_();
    }

    /** Merges into slots with the same item and tags, then the first empty slot that may take it. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
            Slot slot = f_38839_.get(i);
            ItemStack here = slot.m_7993_();
            if (!here.m_41619_() && ItemStack.m_150942_(stack, here)) {
                int max = Math.min(slot.m_5866_(here), stack.m_41741_());
                int total = here.m_41613_() + stack.m_41613_();
                if (total <= max) {
                    stack.m_41764_(0);
                    here.m_41764_(total);
                    slot.m_5852_(here);
                    moved = true;
                } else if (here.m_41613_() < max) {
                    stack.m_41774_(max - here.m_41613_());
                    here.m_41764_(max);
                    slot.m_5852_(here);
                    moved = true;
                }
            }
            i += reverse ? -1 : 1;
        }
        if (!stack.m_41619_()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    int max = slot.m_5866_(stack);
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), max)));
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }

    /** A dead or disconnected player drops each stack; otherwise it goes back to the inventory. */
    protected void m_150411_(Player player, Container container) {
        // Vanilla gives the stacks back only to a ServerPlayer and leaves them in the container on
        // a client, but this returns them for any player.
        boolean gone = !player.m_6084_() || (player instanceof ServerPlayer sp && sp.m_9232_());
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8016_(i);
            if (stack.m_41619_()) continue;
            if (gone) player.m_36176_(stack, false);
            else player.m_150109_().m_150079_(stack);
        }
    }

    public void m_6877_(Player player) {
        // Vanilla acts only for a ServerPlayer and drops the carried stack when that player is
        // dead or disconnected, but this always puts it back into the inventory.
        if (!carried.m_41619_()) {
            player.m_150109_().m_150079_(carried);
            carried = ItemStack.f_41583_;
        }
    }
}
