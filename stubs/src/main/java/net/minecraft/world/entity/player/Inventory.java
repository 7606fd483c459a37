// Stand-in for Minecraft 1.20.1's Inventory (not the real class): 36 items (hotbar 0..8 first, main hand = 0),
// 4 armor and 1 offhand slot, seen as one container of 41 slots.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's 41-slot inventory spread over item, armor and offhand lists, with simplified adding
 * of stacks and placing them back.
 */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.withSize(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.withSize(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.f_41583_);
    public final Player player;
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, offhand);

    public Inventory(Player player) { this.player = player; }

    @Override public int m_6643_() { return 41; }

    private NonNullList<ItemStack> listOf(int[] slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot[0] < list.size()) return list;
            slot[0] -= list.size();
        }
        return null;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        int[] s = {slot};
        NonNullList<ItemStack> list = listOf(s);
        return list == null ? ItemStack.f_41583_ : list.get(s[0]);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        int[] s = {slot};
        NonNullList<ItemStack> list = listOf(s);
        if (list != null) list.set(s[0], stack);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack split = stack.m_41620_(amount);
        if (stack.m_41619_()) setItem(slot, ItemStack.f_41583_);
        return split;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        setItem(slot, ItemStack.f_41583_);
        return stack;
    }

    /** Adds the stack to a matching or empty item slot; what fits is taken out of the given stack. */
    public boolean m_36054_(ItemStack stack) { return m_36040_(-1, stack); }

    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (slot >= 0 && f_35974_.get(slot).m_41619_()) {
            f_35974_.set(slot, stack.m_41620_(stack.m_41613_()));
            return true;
        }
        int before = stack.m_41613_();
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            ItemStack here = f_35974_.get(i);
            // Vanilla tops up the selected hotbar slot and then the offhand first, but here only
            // the 36 item slots are merged into, in index order.
            if (!here.m_41619_() && ItemStack.m_150942_(here, stack) && here.m_41613_() < here.m_41741_()) {
                int moved = Math.min(stack.m_41613_(), here.m_41741_() - here.m_41613_());
                here.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) f_35974_.set(i, stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_())));
        }
        return stack.m_41613_() < before;
    }

    public void m_150079_(ItemStack stack) { m_150076_(stack, true); }

    /** What does not fit is dropped. */
    public void m_150076_(ItemStack stack, boolean sendPacket) {
        // In this stub sendPacket is ignored, while vanilla then sends the changed slots to a
        // server player.
        m_36054_(stack);
        if (!stack.m_41619_()) player.m_36176_(stack, false);
    }
}
