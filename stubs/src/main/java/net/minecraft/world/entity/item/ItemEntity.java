// Stand-in for Minecraft 1.20.1's ItemEntity (not the real class): a stack lying on the ground.
package net.minecraft.world.entity.item;

import net.minecraft.world.item.ItemStack;

public class ItemEntity {
    private final ItemStack stack;

    public ItemEntity(ItemStack stack) { this.stack = stack; }
}
