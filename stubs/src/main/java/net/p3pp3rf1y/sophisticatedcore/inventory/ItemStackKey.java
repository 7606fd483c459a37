// Stand-in for Sophisticated Core's ItemStackKey (not the real class): an item and its tag, equal for stacks that merge.
package net.p3pp3rf1y.sophisticatedcore.inventory;

import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public class ItemStackKey {
    private final ItemStack stack;

    public ItemStackKey(ItemStack stack) {
        this.stack = stack.m_41777_();
        this.stack.m_41764_(1);
    }

    public ItemStack getStack() { return stack; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStackKey k && k.stack.m_41720_() == stack.m_41720_() && Objects.equals(k.stack.m_41783_(), stack.m_41783_());
    }

    @Override public int hashCode() { return Objects.hash(stack.m_41720_(), stack.m_41783_()); }
}
