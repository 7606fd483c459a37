/*
 * Watches outgoing container click packets on the client. When an item count in one exceeds
 * Byte.MAX_VALUE (127), it also sends a SyncClickIntentsPacket through the mod's channel, carrying
 * the click's m_182741_ value, its changed slots and its carried item. The injection never
 * cancels, so the original packet is still sent after this runs.
 */
package com.fenbenia.mixin;

import com.fenbenia.network.PacketHandler;
import com.fenbenia.network.SyncClickIntentsPacket;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public class ClientPacketListenerMixin {

    @Inject(method = "send(Lnet/minecraft/network/protocol/Packet;)V", at = @At("HEAD"))
    private void onSendPacket(Packet<?> packet, CallbackInfo ci) {
        if (packet instanceof ServerboundContainerClickPacket clickPacket) {
            boolean hasLargeCount = false;
            
            // Check carriedItem count (picked up item)
            if (clickPacket.m_179581_().m_41613_() > Byte.MAX_VALUE) {
                hasLargeCount = true;
            } else {
                // Check changed slots
                for (ItemStack stack : clickPacket.m_179582_().values()) {
                    if (stack.m_41613_() > Byte.MAX_VALUE) {
                        hasLargeCount = true;
                        break;
                    }
                }
            }

            if (hasLargeCount) {
                PacketHandler.INSTANCE.sendToServer(new SyncClickIntentsPacket(
                    clickPacket.m_182741_(),
                    clickPacket.m_179582_(),
                    clickPacket.m_179581_()
                ));
            }
        }
    }
}
