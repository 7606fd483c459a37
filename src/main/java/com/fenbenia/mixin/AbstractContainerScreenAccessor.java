/*
 * Exposes the screen's imageHeight field as a getter for code that casts any
 * AbstractContainerScreen to this interface.
 */
package com.fenbenia.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    @Accessor("imageHeight")
    int getImageHeight();
}
