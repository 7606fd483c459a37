/*
 * Mixes into every container menu to route shift-clicks and item moves between a backpack panel's
 * slots, the player's inventory and the container's own slots, and to send leftovers into the
 * backpack when a container is cleared. A per-menu flag, set through the IBackpackPanelMenu
 * methods, decides whether the panel's grid takes part. onClicked finds the player inventory and
 * backpack slot ranges and handles quick moves itself through fenbenia$moveStackTo.
 * onMoveItemStackTo intercepts the menu's own moves in the same way. onClicked only acts when the
 * backpack grid comes after the first player inventory slot in the slot list.
 */
package com.fenbenia.mixin;

import com.fenbenia.client.BackpackSlotItemHandler;
import com.fenbenia.client.BackpackUpgradeSlotItemHandler;
import com.fenbenia.network.PacketHandler;
import com.fenbenia.network.SyncBackpackPacket;
import com.fenbenia.util.BackpackHelper;
import com.fenbenia.util.IBackpackPanelMenu;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.network.PacketDistributor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerMenu.class)
public abstract class AbstractContainerMenuMixin implements IBackpackPanelMenu {

    /**
     * Per-menu state that is false on every new menu; while it is false, reverse moves, container
     * shift-clicks and clearContainer leave the backpack grid alone.
     */
    @Unique
    public boolean fenbenia$isBackpackPanelOpen = false;

    @Override
    public boolean fenbenia$isBackpackPanelOpen() {
        return fenbenia$isBackpackPanelOpen;
    }

    @Override
    public void fenbenia$setBackpackPanelOpen(boolean open) {
        this.fenbenia$isBackpackPanelOpen = open;
    }

    /**
     * Shadow of the menu's own m_38903_, called for the part of a range that lies before the
     * backpack grid so that part keeps the menu's behaviour.
     */
    @Shadow
    protected abstract boolean m_38903_(ItemStack pStack, int pStartIndex, int pEndIndex, boolean pReverseDirection);

    /**
     * Runs before the menu's moveItemStackTo; once cir is given a value the original body is
     * skipped, and returning without one lets the original run unchanged.
     */
    @Inject(method = "moveItemStackTo", at = @At("HEAD"), cancellable = true)
    protected void onMoveItemStackTo(ItemStack pStack, int pStartIndex, int pEndIndex, boolean pReverseDirection, CallbackInfoReturnable<Boolean> cir) {
        AbstractContainerMenu menu = (AbstractContainerMenu)(Object)this;

        if (!pReverseDirection) {
            // Stacks above the item's normal limit come from the backpack and need the custom move
            boolean isFromBackpack = pStack.m_41613_() > pStack.m_41720_().m_41459_() || pStack.m_41741_() > pStack.m_41720_().m_41459_();
            if (isFromBackpack) {
                // useSlotLimit false caps each target slot at the smaller of its m_6641_ and the
                // stack's m_41741_.
                boolean moved = fenbenia$moveStackTo(pStack, pStartIndex, pEndIndex, menu, false);
                cir.setReturnValue(moved);
                return;
            }
        } else {
            // Find the backpack slot range within the target range
            int bpStart = -1;
            int bpEnd = -1;
            for (int i = pStartIndex; i < pEndIndex; i++) {
                if (menu.f_38839_.get(i) instanceof BackpackSlotItemHandler && 
                    !(menu.f_38839_.get(i) instanceof BackpackUpgradeSlotItemHandler)) {
                    if (bpStart == -1) bpStart = i;
                    bpEnd = i + 1;
                }
            }
            
            // With no backpack slot in the target range, returning without a value lets the
            // original move run.
            if (bpStart == -1) return; // No backpack slots in the target range
            
            // If the panel is closed, keep items out of the backpack grid
            if (!fenbenia$isBackpackPanelOpen) {
                boolean movedToInventory = false;
                if (!pStack.m_41619_() && pStartIndex < bpStart) {
                    if (this.m_38903_(pStack, pStartIndex, bpStart, true)) {
                        movedToInventory = true;
                    }
                }
                cir.setReturnValue(movedToInventory);
                return;
            }

            boolean hasMovedStuff = false;
            
            // Target our backpack slots FIRST
            if (fenbenia$moveStackTo(pStack, bpStart, bpEnd, menu, true)) {
                hasMovedStuff = true;
            }

            // Then fallback to vanilla logic if pStack still has stuff
            if (!pStack.m_41619_() && pStartIndex < bpStart) {
                if (this.m_38903_(pStack, pStartIndex, bpStart, true)) {
                    hasMovedStuff = true;
                }
            }
            
            cir.setReturnValue(hasMovedStuff);
            return;
        }
    }

    /**
     * Fills slots in [pStartIndex, pEndIndex) in ascending order: it first merges into matching
     * occupied slots, then puts what is left into the first empty slot that accepts it. pStack is
     * changed in place, so callers check it afterwards to clear or refresh the source slot. The
     * result is true if any slot changed. Only one empty slot is filled per call. Example: 200
     * items with a cap of 64 and only empty slots put 64 into one slot and leave 136 in pStack.
     */
    @Unique
    private boolean fenbenia$moveStackTo(ItemStack pStack, int pStartIndex, int pEndIndex, AbstractContainerMenu menu, boolean useSlotLimit) {
        boolean moved = false;
        int i = pStartIndex;

        if (!pStack.m_41619_()) {
            // 1. Try to stack with existing items
            while (!pStack.m_41619_() && i < pEndIndex) {
                Slot slot = menu.f_38839_.get(i);
                ItemStack itemstack = slot.m_7993_();
                if (!itemstack.m_41619_() && ItemStack.m_150942_(pStack, itemstack)) {
                    // Example: the slot holds 50, pStack holds 30 and maxSize is 64, so total 80
                    // exceeds the cap; since 50 < 64, pStack shrinks by 14 to 16 and the slot is
                    // set to 64. With a total of 64 or less, pStack drops to 0 instead.
                    int total = itemstack.m_41613_() + pStack.m_41613_();
                    int maxSize;
                    
                    if (useSlotLimit) {
                        maxSize = slot.m_6641_();
                    } else {
                        maxSize = Math.min(slot.m_6641_(), pStack.m_41741_());
                    }
                    
                    if (total <= maxSize) {
                        pStack.m_41764_(0);
                        itemstack.m_41764_(total);
                        slot.m_5852_(itemstack);
                        moved = true;
                    } else if (itemstack.m_41613_() < maxSize) {
                        pStack.m_41774_(maxSize - itemstack.m_41613_());
                        itemstack.m_41764_(maxSize);
                        slot.m_5852_(itemstack);
                        moved = true;
                    }
                }
                i++;
            }

            // 2. Try to place in empty slots
            if (!pStack.m_41619_()) {
                for(i = pStartIndex; i < pEndIndex; ++i) {
                    Slot slot = menu.f_38839_.get(i);
                    ItemStack itemstack = slot.m_7993_();
                    // m_5857_ is checked only for empty slots; the merge pass above does not call
                    // it.
                    if (itemstack.m_41619_() && slot.m_5857_(pStack)) {
                        int maxSize;
                        if (useSlotLimit) {
                             maxSize = slot.m_6641_();
                        } else {
                             maxSize = Math.min(slot.m_6641_(), pStack.m_41741_());
                        }
                        
                        // Either branch gives the slot at most maxSize items; the second hands
                        // over the whole remaining count.
                        if (pStack.m_41613_() > maxSize) {
                            slot.m_5852_(pStack.m_41620_(maxSize));
                        } else {
                            slot.m_5852_(pStack.m_41620_(pStack.m_41613_()));
                        }
                        slot.m_6654_();
                        moved = true;
                        // The loop stops after the first accepting empty slot, so any remainder
                        // stays in pStack.
                        break;
                    }
                }
            }
        }

        return moved;
    }

    /**
     * Runs before the menu's clicked and handles only QUICK_MOVE with a non-negative slotId. The
     * original is skipped only on paths that call ci.cancel; every other path falls through to the
     * original quick move.
     */
    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void onClicked(int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        if (clickType != ClickType.QUICK_MOVE || slotId < 0) return;

        AbstractContainerMenu menu = (AbstractContainerMenu)(Object)this;
        if (slotId < menu.f_38839_.size()) {
            Slot slot = menu.f_38839_.get(slotId);
            
            // Sophisticated Storage menus: shift-click from non-player slots goes straight into the player's backpack
            boolean isSophisticatedStorage = menu.getClass().getName().startsWith("net.p3pp3rf1y.sophisticatedstorage");
            if (isSophisticatedStorage && this.fenbenia$isBackpackPanelOpen() 
                    && slot.f_40218_ != player.m_150109_() 
                    && slot.m_6657_() && slot.m_8010_(player)) {
                
                ItemStack stack = slot.m_7993_();
                // A slot whose m_5857_ rejects its own stack is treated as a result slot and left
                // to the normal handling below.
                boolean isResultSlot = !slot.m_5857_(stack); // Result slots normally can't be placed into
                
                if (!isResultSlot) {
                    ItemStack backpackStack = BackpackHelper.findPlayerBackpack(player);
                    if (!backpackStack.m_41619_()) {
                        LazyOptional<IItemHandler> capOpt = backpackStack.getCapability(ForgeCapabilities.ITEM_HANDLER, null);
                        if (capOpt.isPresent()) {
                            IItemHandler handler = capOpt.resolve().get();
                            
                            // Insert a copy into the backpack's item handler
                            ItemStack toInsert = stack.m_41777_();
                            ItemStack remainder = ItemHandlerHelper.insertItemStacked(handler, toInsert, false);
                            
                            // Equal counts mean nothing was inserted, so control goes on to the
                            // range checks below instead of cancelling.
                            if (remainder.m_41613_() != stack.m_41613_()) {
                                // It successfully moved some or all items!
                                if (remainder.m_41619_()) {
                                    slot.m_5852_(ItemStack.f_41583_);
                                } else {
                                    slot.m_5852_(remainder);
                                    slot.m_6654_();
                                }
                                
                                // The handler was changed directly, so send its contents to the client
                                if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer && handler instanceof INBTSerializable) {
                                    CompoundTag tag = ((INBTSerializable<CompoundTag>) handler).serializeNBT();
                                    PacketHandler.INSTANCE.send(
                                        PacketDistributor.PLAYER.with(() -> serverPlayer),
                                        new SyncBackpackPacket(tag)
                                    );
                                }
                                
                                ci.cancel();
                                return;
                            }
                        }
                    }
                }
            }
            
            // A single pass over all slots: playerInvStart is the first slot whose f_40218_ is the
            // player's m_150109_, and bpStart/bpEnd bound the backpack grid as in
            // onMoveItemStackTo.
            int playerInvStart = -1;
            int bpStart = -1;
            int bpEnd = -1;
            for (int i = 0; i < menu.f_38839_.size(); i++) {
                Slot s = menu.f_38839_.get(i);
                if (playerInvStart == -1 && s.f_40218_ == player.m_150109_()) {
                    playerInvStart = i;
                }
                if (s instanceof BackpackSlotItemHandler && !(s instanceof BackpackUpgradeSlotItemHandler)) {
                    if (bpStart == -1) bpStart = i;
                    bpEnd = i + 1;
                }
            }
            
            // Leaves the click to the original when no player inventory slot is found, when it
            // starts at slot 0, or when the grid is missing or not after it. Example:
            // playerInvStart 27 with bpStart 63 passes, but bpStart -1 returns.
            if (playerInvStart <= 0 || bpStart <= playerInvStart) return;

            // Handle Backpack Upgrade Slots
            if (slot instanceof BackpackUpgradeSlotItemHandler && slot.m_6657_() && slot.m_8010_(player)) {
                ItemStack stack = slot.m_7993_();
                
                // Upgrade slot items go only to [playerInvStart, bpStart) with the per-item cap,
                // and the click is cancelled even if nothing moved.
                this.fenbenia$moveStackTo(stack, playerInvStart, bpStart, menu, false);
                
                if (stack.m_41619_()) {
                    slot.m_5852_(ItemStack.f_41583_);
                } else {
                    slot.m_6654_();
                }
                ci.cancel();
                return;
            }

            // Shift-click from backpack slots: container slots first, then the player inventory
            if (slot instanceof BackpackSlotItemHandler && slot.m_6657_() && slot.m_8010_(player)) {
                ItemStack stack = slot.m_7993_();
                
                // The container's own slots [0, playerInvStart) come first and then the player
                // inventory; whatever does not fit stays in the backpack slot.
                this.fenbenia$moveStackTo(stack, 0, playerInvStart, menu, false);
                if (!stack.m_41619_()) {
                    this.fenbenia$moveStackTo(stack, playerInvStart, bpStart, menu, false);
                }
                
                if (stack.m_41619_()) {
                    slot.m_5852_(ItemStack.f_41583_);
                } else {
                    slot.m_6654_();
                }
                
                ci.cancel();
                return;
            }

            // Container slots are handled only while the panel is open; otherwise the original
            // quick move runs.
            if (slotId < playerInvStart) {
                if (!this.fenbenia$isBackpackPanelOpen()) return;
                
                if (slot.m_6657_() && slot.m_8010_(player)) {
                    ItemStack stack = slot.m_7993_();
                    boolean isResultSlot = !slot.m_5857_(stack);
                    
                    if (!isResultSlot && bpEnd != -1) {
                        // Shift-click from container slots into the backpack panel
                        boolean movedToBackpack = this.fenbenia$moveStackTo(stack, bpStart, bpEnd, menu, true);
                        if (movedToBackpack) {
                            if (stack.m_41619_()) {
                                slot.m_5852_(ItemStack.f_41583_);
                            } else {
                                slot.m_6654_();
                            }
                            ci.cancel();
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces clearContainer only while the panel is open and a backpack is found; otherwise the
     * original runs.
     */
    @Inject(method = "clearContainer", at = @At("HEAD"), cancellable = true)
    protected void onClearContainer(Player player, Container container, CallbackInfo ci) {
        if (!this.fenbenia$isBackpackPanelOpen()) return;
        
        ItemStack backpackStack = BackpackHelper.findPlayerBackpack(player);
        if (backpackStack.m_41619_()) return;
        
        // For a dead or disconnected player, each stack goes to m_36176_ instead of into the
        // backpack.
        boolean isDeadOrDisconnected = !player.m_6084_() || (player instanceof ServerPlayer sp && sp.m_9232_());
        
        backpackStack.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> {
            for (int i = 0; i < container.m_6643_(); i++) {
                ItemStack stack = container.m_8016_(i);
                if (!stack.m_41619_()) {
                    if (isDeadOrDisconnected) {
                        player.m_36176_(stack, false);
                    } else {
                        // On the server, a remainder that does not fit in the handler goes to the
                        // player's m_150109_ through m_150079_.
                        ItemStack remainder = ItemHandlerHelper.insertItem(handler, stack, false);
                        if (!remainder.m_41619_() && !player.m_9236_().f_46443_) {
                            player.m_150109_().m_150079_(remainder);
                        }
                    }
                }
            }
        });
        
        // The cancel happens even when the backpack has no item handler capability; ifPresent then
        // skips the loop and the container's contents stay where they are.
        ci.cancel();
    }
}
