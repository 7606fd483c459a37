// Stand-in for Minecraft 1.20.1's Container (not the real interface): numbered item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    ItemStack removeItem(int slot, int amount);

    ItemStack m_8016_(int slot);

    void setItem(int slot, ItemStack stack);

    /**
     * Empty here; the real interface leaves it abstract.
     */
    default void m_6596_() {}

    default int getMaxStackSize() { return 64; }

    default boolean canPlaceItem(int slot, ItemStack stack) { return true; }
}
