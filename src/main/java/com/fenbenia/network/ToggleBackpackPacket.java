/*
 * Lets the client tell the server whether the backpack panel is open, and brings the sender's open
 * menu in line with that on the server thread. The handler first records the flag on menus that
 * implement IBackpackPanelMenu. If the menu holds no BackpackSlotItemHandler yet, is not a
 * sophisticatedstorage class and the player has a backpack, it then appends backpack and upgrade
 * slots backed by delegating handlers. Slot injection runs whether the flag is true or false. Only
 * when the panel opens does it initialize the backpack and send the handler's serialized NBT back
 * to the player.
 */
package com.fenbenia.network;

import com.fenbenia.client.BackpackSlotItemHandler;
import com.fenbenia.client.BackpackUpgradeSlotItemHandler;
import com.fenbenia.mixin.AbstractContainerMenuAccessor;
import com.fenbenia.util.BackpackHelper;
import com.fenbenia.util.DelegatingBackpackHandler;
import com.fenbenia.util.DelegatingUpgradeHandler;
import com.fenbenia.util.IBackpackPanelMenu;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Packet used to toggle the visual state of the backpack panel.
 * Sent from the client to the server to sync the state.
 */
public class ToggleBackpackPacket {
    /**
     * Only the open or closed flag travels; everything else is looked up on the server from the
     * sender.
     */
    private final boolean isOpen;

    public ToggleBackpackPacket(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public ToggleBackpackPacket(FriendlyByteBuf buf) {
        this.isOpen = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(isOpen);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                // 1. Update State Flag
                AbstractContainerMenu menu = player.f_36096_;
                // Menus that do not implement IBackpackPanelMenu skip the flag but still go
                // through slot injection below.
                if (menu instanceof IBackpackPanelMenu panelMenu) {
                    panelMenu.fenbenia$setBackpackPanelOpen(isOpen);
                }
                
                // 2. Add the backpack slots to the menu unless they are already there
                boolean hasCustomSlots = false;
                // Finding any one BackpackSlotItemHandler counts as already injected, so repeated
                // toggles on the same menu add no second set; upgrade slots are not checked
                // separately.
                for (Slot s : menu.f_38839_) {
                    if (s instanceof BackpackSlotItemHandler) {
                        hasCustomSlots = true;
                        break;
                    }
                }

                if (!hasCustomSlots) {
                    // No slots are injected into SophisticatedStorage menus
                    boolean isSophisticated = menu.getClass().getName().startsWith("net.p3pp3rf1y.sophisticatedstorage");

                    if (!isSophisticated) {
                        ItemStack backpack = BackpackHelper.findPlayerBackpack(player);
                        if (!backpack.m_41619_()) {
                            // Create slots
                            DelegatingBackpackHandler delegatingHandler = new DelegatingBackpackHandler(player);
                            
                            // The count is read once, when the slots are injected, and because
                            // injection is skipped once slots exist, this menu keeps that number
                            // of backpack slots.
                            int slotsToAdd = delegatingHandler.getSlots();
                            for (int i = 0; i < slotsToAdd; i++) {
                                // All injected slots share one delegating handler and differ only
                                // in index i, so the n-th appended slot maps to handler slot n.
                                BackpackSlotItemHandler slot = 
                                    new BackpackSlotItemHandler(
                                        delegatingHandler, i, -9999, -9999
                                    );
                                ((AbstractContainerMenuAccessor) menu).invokeAddSlot(slot);
                            }
                            
                            // Upgrades
                            DelegatingUpgradeHandler delegatingUpgradeHandler = new DelegatingUpgradeHandler(player);

                            // Upgrade slots are appended after the storage slots, always
                            // MAX_UPGRADE_SLOTS of them, however many the backpack itself uses.
                            for (int i = 0; i < DelegatingUpgradeHandler.MAX_UPGRADE_SLOTS; i++) {
                                BackpackUpgradeSlotItemHandler upgSlot = 
                                    new BackpackUpgradeSlotItemHandler(
                                        delegatingUpgradeHandler, player, i, -9999, -9999
                                    );
                                ((AbstractContainerMenuAccessor) menu).invokeAddSlot(upgSlot);
                            }
                            
                            menu.m_38946_(); // Broadcast changes
                        }
                    }
                }

                // 3. Ensure Backpack Initialized & Sync if Open
                if (isOpen) {
                    // The backpack is looked up again rather than reused, because the earlier
                    // lookup only runs when slots are being injected.
                    ItemStack backpack = BackpackHelper.findPlayerBackpack(player);
                    if (!backpack.m_41619_()) {
                        // Initialization runs before the sync calls and the NBT snapshot, so both
                        // see the initialized backpack.
                        BackpackHelper.ensureBackpackInitialized(backpack, player.m_9236_());
                        player.m_150109_().m_6596_();
                        player.f_36096_.m_38946_();

                        backpack.getCapability(ForgeCapabilities.ITEM_HANDLER)
                                .ifPresent(
                                        handler -> {
                                            // Check if it is INBTSerializable
                                            if (handler instanceof INBTSerializable) {
                                                // A missing capability makes ifPresent do nothing,
                                                // and a handler that is not INBTSerializable sends
                                                // no SyncBackpackPacket; either way the player gets
                                                // no NBT sync.
                                                CompoundTag tag =
                                                        (CompoundTag) ((INBTSerializable<?>) handler).serializeNBT();
                                                PacketHandler.INSTANCE
                                                        .send(
                                                                PacketDistributor.PLAYER.with(
                                                                        () -> player),
                                                                new SyncBackpackPacket(
                                                                        tag));
                                            }
                                        });
                    }
                }
            }
        });
        // Marked handled straight after queueing; the queued work runs later on the server thread.
        ctx.get().setPacketHandled(true);
    }
}
