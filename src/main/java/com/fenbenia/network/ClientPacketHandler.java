/*
 * Client-side receivers for sync packets: one writes a large stack into the open menu, and the
 * other passes backpack NBT to ClientEventHandler.
 */
package com.fenbenia.network;

import com.fenbenia.client.ClientEventHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientPacketHandler {

    public static void handleSyncLargeSlotPacket(int containerId, int slotId, ItemStack stack) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            AbstractContainerMenu menu = player.f_36096_;
            // A packet for any other container id is dropped, so a stack never lands in a
            // different menu.
            if (menu != null && menu.f_38840_ == containerId) {
                // -1 targets the menu's m_142503_ stack, matching the server's use of -1 for its
                // m_142621_ stack. Other ids outside the slot list are ignored.
                if (slotId == -1) {
                    menu.m_142503_(stack);
                } else if (slotId >= 0 && slotId < menu.f_38839_.size()) {
                    menu.f_38839_.get(slotId).m_5852_(stack);
                }
            }
        }
    }

    public static Player getClientPlayer() {
        return Minecraft.m_91087_().f_91074_;
    }

    public static void handleSyncBackpack(CompoundTag tag) {
        ClientEventHandler.updateLocalBackpack(tag);
    }
}
