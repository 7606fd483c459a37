/*
 * Mixin accessor that lets code replace the carriedItem and changedSlots fields of an incoming
 * click packet after it has been decoded.
 */
package com.fenbenia.mixin;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ServerboundContainerClickPacket.class)
public interface ServerboundContainerClickPacketAccessor {
    @Mutable
    @Accessor("carriedItem")
    void setCarriedItem(ItemStack carriedItem);

    @Mutable
    @Accessor("changedSlots")
    void setChangedSlots(Int2ObjectMap<ItemStack> changedSlots);
}
