/*
 * Changes how item counts of 100 or more are drawn in GUI item decorations. The ModifyVariable
 * hook replaces the text argument passed to the original method with a single space for those
 * stacks. The Inject hook draws the count itself, shrunk, with thousands separators from 1000 up.
 * Counts below 100 are left entirely to the original method.
 */
package com.fenbenia.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import java.text.NumberFormat;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiGraphics.class)
public abstract class GuiGraphicsMixin {

    @Shadow public abstract PoseStack m_280168_();
    @Shadow public abstract MultiBufferSource.BufferSource m_280091_();

    @Inject(method = "renderItemDecorations(Lnet/minecraft/client/gui/Font;Lnet/minecraft/world/item/ItemStack;IILjava/lang/String;)V", at = @At("HEAD"))
    private void onRenderItemDecorations(Font font, ItemStack stack, int xOffset, int yOffset, String text, CallbackInfo ci) {
        // A non-null text argument is used as the count text unchanged; only null is replaced by
        // the number, with separators from 1000 up. Example: 12345 becomes "12,345" at scale 0.6,
        // while 250 stays "250" at 0.75.
        if (stack.m_41613_() >= 100) {
            String countText = text == null ? String.valueOf(stack.m_41613_()) : text;
            if (stack.m_41613_() >= 1000 && text == null) {
                countText = NumberFormat.getNumberInstance(Locale.US).format(stack.m_41613_());
            }
            
            PoseStack poseStack = this.m_280168_();
            poseStack.m_85836_();
            
            float scale = stack.m_41613_() >= 1000 ? 0.6F : 0.75F;
            
            // Raise Z so the count renders above the item
            poseStack.m_252880_(xOffset, yOffset, 200.0F);
            poseStack.m_85841_(scale, scale, 1.0F);
            
            // Right-aligns the text against x 17 in unscaled units by dividing by scale. At 0.6
            // the text ends at 17/0.6, about 28.3 scaled units, which is 17 on screen. At 0.75,
            // stringY is 18/0.75 - 9 = 15.
            float stringX = 17.0F / scale - font.m_92895_(countText);
            float stringY = 18.0F / scale - 9.0F;
            
            font.m_271703_(countText, stringX, stringY, 16777215, true, poseStack.m_85850_().m_252922_(), this.m_280091_(), Font.DisplayMode.NORMAL, 0, 15728880);
            
            poseStack.m_85849_();
        }
    }

    @ModifyVariable(method = "renderItemDecorations(Lnet/minecraft/client/gui/Font;Lnet/minecraft/world/item/ItemStack;IILjava/lang/String;)V", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private String modifyItemCountText(String text, Font font, ItemStack stack, int xOffset, int yOffset) {
        if (stack.m_41613_() >= 100) {
            return " ";
        }
        return text;
    }
}
