/*
 * Hooks one player's server packet listener at two points. Before a container click is handled, it
 * takes that player's pending SyncClickIntentsPacket out of LargeSlotSyncManager. If the intent's
 * state id matches the click packet's, it overwrites the packet's carried item and changed slots
 * through ServerboundContainerClickPacketAccessor. On outgoing slot and content packets, it looks
 * for stacks whose m_41613_ value is above Byte.MAX_VALUE and sends a SyncLargeSlotPacket for each
 * one. A single-slot packet that gets a replacement is cancelled. A full-content packet is left to
 * go out, and the extra packets are handed off as tasks.
 */
package com.fenbenia.mixin;

import com.fenbenia.client.BackpackSlotItemHandler;
import com.fenbenia.network.LargeSlotSyncManager;
import com.fenbenia.network.PacketHandler;
import com.fenbenia.network.SyncClickIntentsPacket;
import com.fenbenia.network.SyncLargeSlotPacket;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public class ServerGamePacketListenerImplMixin {

    /**
     * Both injected handlers read this shadowed field and do nothing while it is null.
     */
    @Shadow public ServerPlayer f_9743_;

    @Inject(method = "handleContainerClick", at = @At("HEAD"))
    private void onHandleContainerClick(ServerboundContainerClickPacket packet, CallbackInfo ci) {
        if (this.f_9743_ != null) {
            // Using remove rather than get makes each intent single-use. It is dropped even when
            // the state id does not match, so it can never be applied to a later click.
            SyncClickIntentsPacket intent = LargeSlotSyncManager.pendingIntents.remove(this.f_9743_.m_20148_());
            // The state id must equal the click packet's own. Otherwise the packet keeps the
            // values the client sent.
            if (intent != null && intent.getStateId() == packet.m_182741_()) {
                ((ServerboundContainerClickPacketAccessor) packet).setCarriedItem(intent.getCarriedItem());
                ((ServerboundContainerClickPacketAccessor) packet).setChangedSlots(intent.getChangedSlots());
            }
        }
    }

    /**
     * Marked cancellable so ci.cancel() can stop the original packet after its replacement has
     * been sent.
     */
    @Inject(method = "send(Lnet/minecraft/network/protocol/Packet;)V", at = @At("HEAD"), cancellable = true)
    private void onSendPacket(Packet<?> packet, CallbackInfo ci) {
        if (this.f_9743_ == null) return;
        AbstractContainerMenu menu = this.f_9743_.f_36096_;
        if (menu == null) return;

        if (packet instanceof ClientboundContainerSetSlotPacket slotPacket) {
            // The packet's container id -1 is accepted as well as the open menu's id.
            if (menu.f_38840_ == slotPacket.m_131991_() || slotPacket.m_131991_() == -1) {
                int slotId = slotPacket.m_131994_();

                // Slot -1 stands for the menu's m_142621_ stack, the same convention
                // ClientPacketHandler uses when applying it.
                if (slotId == -1) {
                    ItemStack stack = menu.m_142621_();
                    // The threshold is 127. A value of 200 is replaced by a SyncLargeSlotPacket;
                    // 64 lets the original packet through untouched.
                    if (stack.m_41613_() > Byte.MAX_VALUE) {
                        PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> this.f_9743_),
                                new SyncLargeSlotPacket(menu.f_38840_, slotId, stack));
                        // Cancel comes only after the replacement is sent, so the client gets one
                        // update for this slot rather than two.
                        ci.cancel();
                    }
                } else if (slotId >= 0 && slotId < menu.f_38839_.size()) {
                    Slot slot = menu.f_38839_.get(slotId);
                    // Only BackpackSlotItemHandler slots are replaced. Any other slot keeps the
                    // original packet, however large its stack.
                    if (slot instanceof BackpackSlotItemHandler) {
                        ItemStack stack = slot.m_7993_();
                        if (stack.m_41613_() > Byte.MAX_VALUE) {
                            PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> this.f_9743_),
                                    new SyncLargeSlotPacket(menu.f_38840_, slotId, stack));
                            ci.cancel();
                        }
                    }
                }
            }
        } else if (packet instanceof ClientboundContainerSetContentPacket contentPacket) {
            // This packet is never cancelled. The loop below only adds packets for large backpack
            // slots.
            if (menu.f_38840_ == contentPacket.m_131954_()) {
                List<ItemStack> items = contentPacket.m_131957_();
                for (int i = 0; i < items.size(); i++) {
                    // The loop runs over the packet's item count but reads each stack from the
                    // live menu slot, skipping indexes beyond the menu's slots.
                    if (i < menu.f_38839_.size()) {
                        Slot slot = menu.f_38839_.get(i);
                        if (slot instanceof BackpackSlotItemHandler) {
                            ItemStack stack = slot.m_7993_();
                            if (stack.m_41613_() > Byte.MAX_VALUE) {
                                final int slotIndex = i;
                                // A copy is taken now because the send runs later as a task, when
                                // the slot may hold something else.
                                final ItemStack stackCopy = stack.m_41777_();
                                // Unlike the slot-packet case, the send is wrapped by m_6681_ and
                                // passed to m_6937_ on the object from m_20194_ instead of being
                                // made directly.
                                this.f_9743_.m_20194_().m_6937_(this.f_9743_.m_20194_().m_6681_(() -> {
                                    PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> this.f_9743_),
                                            new SyncLargeSlotPacket(menu.f_38840_, slotIndex, stackCopy));
                                }));
                            }
                        }
                    }
                }
                // The m_142621_ stack is checked as well and sent with slot id -1 under the same
                // 127 threshold.
                ItemStack carried = menu.m_142621_();
                if (carried.m_41613_() > Byte.MAX_VALUE) {
                    final ItemStack carriedCopy = carried.m_41777_();
                    this.f_9743_.m_20194_().m_6937_(this.f_9743_.m_20194_().m_6681_(() -> {
                        PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> this.f_9743_),
                                new SyncLargeSlotPacket(menu.f_38840_, -1, carriedCopy));
                    }));
                }
            }
        }
    }
}
