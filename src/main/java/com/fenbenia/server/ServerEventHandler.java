/*
 * Appends the player's backpack contents and upgrade slots to supported vanilla and matched modded
 * menus when the server opens them. The open handler filters the menu and skips menus that already
 * hold a BackpackSlotItemHandler. It then resolves the active backpack through BackpackHelper,
 * gives it a contents UUID, sends its serialized item handler to that player with
 * SyncBackpackPacket, and adds 126 content slots and 7 upgrade slots at -9999. Those slots wrap
 * DelegatingBackpackHandler and DelegatingUpgradeHandler, which look up the active backpack on
 * every access instead of holding the stack.
 */
package com.fenbenia.server;

import com.fenbenia.client.BackpackSlotItemHandler;
import com.fenbenia.client.BackpackUpgradeSlotItemHandler;
import com.fenbenia.mixin.AbstractContainerMenuAccessor;
import com.fenbenia.network.PacketHandler;
import com.fenbenia.network.SyncBackpackPacket;
import com.fenbenia.util.BackpackHelper;
import com.fenbenia.util.DelegatingBackpackHandler;
import com.fenbenia.util.DelegatingUpgradeHandler;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(
        modid = "fenbenia",
        bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class ServerEventHandler {

    /**
     * Columns times MAX_ROWS gives the fixed 126 content slots that DelegatingBackpackHandler
     * reports through getSlots.
     */
    public static final int SLOT_COLS = 9;
    public static final int MAX_ROWS = 14;

    /**
     * Compares the menu's full runtime class name exactly against the listed vanilla menus, so a
     * subclass of one of them does not match. For the two modded families, a lower-cased substring
     * test runs on both the full and the simple name. A null menu is rejected.
     */
    public static boolean isSupportedMenu(AbstractContainerMenu menu) {
        if (menu == null) return false;
        String menuName  = menu.getClass().getName();
        String className = menu.getClass().getSimpleName();
        return menuName.equals("net.minecraft.world.inventory.ChestMenu")
                || menuName.equals("net.minecraft.world.inventory.ShulkerBoxMenu")
                || menuName.equals("net.minecraft.world.inventory.CraftingMenu")
                || menuName.equals("net.minecraft.world.inventory.FurnaceMenu")
                || menuName.equals("net.minecraft.world.inventory.SmokerMenu")
                || menuName.equals("net.minecraft.world.inventory.BlastFurnaceMenu")
                || menuName.equals("net.minecraft.world.inventory.AnvilMenu")
                || menuName.equals("net.minecraft.world.inventory.EnchantmentMenu")
                || menuName.equals("net.minecraft.world.inventory.LoomMenu")
                || menuName.equals("net.minecraft.world.inventory.GrindstoneMenu")
                || menuName.equals("net.minecraft.world.inventory.SmithingMenu")
                || menuName.equals("net.minecraft.world.inventory.CartographyTableMenu")
                || menuName.equals("net.minecraft.world.inventory.StonecutterMenu")
                || menuName.equals("net.minecraft.world.inventory.BrewingStandMenu")
                || menuName.equals("net.minecraft.world.inventory.HopperMenu")
                || menuName.equals("net.minecraft.world.inventory.DispenserMenu")
                || menuName.toLowerCase().contains("easyanvils")
                || menuName.toLowerCase().contains("easymagic")
                || className.toLowerCase().contains("easyanvils")
                || className.toLowerCase().contains("easymagic");
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        // Runs only when the entity is a ServerPlayer, so client-side opens do nothing. LOWEST
        // priority puts it after handlers registered at other priorities.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        AbstractContainerMenu menu = event.getContainer();

        if (!isSupportedMenu(menu)) return;

        // Check whether the backpack slots were already added to this menu
        boolean slotsAlreadyAdded = false;
        // A single BackpackSlotItemHandler in f_38839_ is taken as proof that the whole batch is
        // present; adding again would append a second set of all 133 slots after the first.
        for (Slot s : menu.f_38839_) {
            if (s instanceof BackpackSlotItemHandler) {
                slotsAlreadyAdded = true;
                break;
            }
        }
        if (slotsAlreadyAdded) return;

        ItemStack backpack = BackpackHelper.findPlayerBackpack(player);
        // When no backpack is found, findPlayerBackpack returns f_41583_, this check stops, and
        // the menu stays unchanged.
        if (backpack.m_41619_()) return;

        // Runs before the capability is serialized, so the handler read below belongs to a
        // backpack that already has a contents UUID.
        BackpackHelper.ensureBackpackInitialized(backpack, player.m_9236_());

        // Force Sync Inventory Client!!
        player.m_150109_().m_6596_();
        player.f_36096_.m_38946_();

        // Send the backpack's NBT to the client
        backpack.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(cap -> {
            // Only handlers that implement INBTSerializable are sent. Otherwise no packet goes
            // out, but the slots are still added below.
            if (cap instanceof INBTSerializable<?> serializable) {
                CompoundTag tag = (CompoundTag) serializable.serializeNBT();
                PacketHandler.INSTANCE.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new SyncBackpackPacket(tag)
                );
            }
        });

        // The server adds the maximum number of slots to the container, but places them off screen
        DelegatingBackpackHandler delegatingHandler = new DelegatingBackpackHandler(player);

        // getSlots returns 126 whatever the backpack's real size, so every supported menu gains
        // the same count. Slots are added in order from 0 to 125, ahead of the upgrade slots.
        int slotsToAdd = delegatingHandler.getSlots();
        for (int i = 0; i < slotsToAdd; i++) {
            BackpackSlotItemHandler slot = new BackpackSlotItemHandler(delegatingHandler, i, -9999, -9999);
            ((AbstractContainerMenuAccessor) menu).invokeAddSlot(slot);
        }

        // ── 7 upgrade slots ──
        DelegatingUpgradeHandler delegatingUpgradeHandler = new DelegatingUpgradeHandler(player);
        // Upgrade slots use a separate handler over the backpack's upgrade inventory, also receive
        // the player, and follow the 126 content slots.
        for (int i = 0; i < DelegatingUpgradeHandler.MAX_UPGRADE_SLOTS; i++) {
            BackpackUpgradeSlotItemHandler upgSlot = new BackpackUpgradeSlotItemHandler(delegatingUpgradeHandler, player, i, -9999, -9999);
            ((AbstractContainerMenuAccessor) menu).invokeAddSlot(upgSlot);
        }
    }

}
