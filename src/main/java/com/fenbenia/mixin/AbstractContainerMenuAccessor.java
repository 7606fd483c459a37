/*
 * Casting any AbstractContainerMenu to this interface lets other code call its addSlot through
 * invokeAddSlot, which returns the resulting Slot.
 */
package com.fenbenia.mixin;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractContainerMenu.class)
public interface AbstractContainerMenuAccessor {
    @Invoker("addSlot")
    Slot invokeAddSlot(Slot slot);
}
