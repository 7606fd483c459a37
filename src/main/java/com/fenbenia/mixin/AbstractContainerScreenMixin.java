/*
 * Applies an empty mixin to AbstractContainerScreen; it adds no members or injections.
 */
package com.fenbenia.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(AbstractContainerScreen.class)
public class AbstractContainerScreenMixin {
}
