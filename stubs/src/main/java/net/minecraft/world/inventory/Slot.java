// Stand-in for Minecraft 1.20.1's Slot (not the real class): one container slot placed in a menu at (x, y).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container f_40218_;
    public int f_40219_;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }

    public boolean m_6657_() { return !m_7993_().m_41619_(); }

    public void m_5852_(ItemStack stack) {
        f_40218_.setItem(slot, stack);
        m_6654_();
    }

    public void m_6654_() { f_40218_.m_6596_(); }

    public int m_6641_() { return f_40218_.getMaxStackSize(); }

    public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }

    public boolean m_5857_(ItemStack stack) { return true; }

    public boolean m_8010_(Player player) { return true; }

    public int m_150661_() { return slot; }

    public ItemStack remove(int amount) { return f_40218_.removeItem(slot, amount); }

    /** What a click takes out of the slot, at most the given amount (vanilla's safeTake). */
    public ItemStack safeTake(int amount, Player player) {
        if (!m_8010_(player)) return ItemStack.f_41583_;
        ItemStack taken = remove(Math.min(amount, m_7993_().m_41613_()));
        m_6654_();
        return taken;
    }

    /** Puts as much of the stack as fits into the slot; returns what is left (vanilla's safeInsert). */
    public ItemStack safeInsert(ItemStack stack, int amount) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack current = m_7993_();
        int toPut = Math.min(Math.min(amount, stack.m_41613_()), m_5866_(stack) - current.m_41613_());
        if (toPut <= 0) return stack;
        if (current.m_41619_()) {
            m_5852_(stack.m_41620_(toPut));
        } else if (ItemStack.m_150942_(current, stack)) {
            stack.m_41774_(toPut);
            current.m_41769_(toPut);
            m_5852_(current);
        }
        return stack;
    }
}
