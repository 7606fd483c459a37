/*
 * Asks the server to sort the sender's backpack in one of four orders, with a direction flag. On
 * the server thread the handler finds and initializes the backpack, then picks an InventorySorter
 * comparator from the sort type and reverses it if needed. It sorts the backpack's modifiable item
 * handler in place with no slots locked. Afterwards the handler's serialized NBT goes to the same
 * player as a SyncBackpackPacket, and the inventory and open menu are synced again.
 */
package com.fenbenia.network;

import com.fenbenia.util.BackpackHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.p3pp3rf1y.sophisticatedcore.inventory.ItemStackKey;
import net.p3pp3rf1y.sophisticatedcore.util.InventorySorter;

public class SortInventoryPacket {
    private final SortType sortType;
    private final boolean ascending;

    public enum SortType {
        NAME, MOD, QUANTITY, TAGS
    }

    public SortInventoryPacket(SortType sortType, boolean ascending) {
        this.sortType = sortType;
        this.ascending = ascending;
    }

    /**
     * Fields are read in the same order encode writes them: sort type first, then direction.
     */
    public SortInventoryPacket(FriendlyByteBuf buf) {
        this.sortType = buf.m_130066_(SortType.class);
        this.ascending = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(sortType);
        buf.writeBoolean(ascending);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null)
                return;

            AbstractContainerMenu menu = player.f_36096_;
            if (menu == null)
                return;

            ItemStack backpack = BackpackHelper.findPlayerBackpack(player);
            if (backpack.m_41619_())
                return;

            // Ensure initialized
            BackpackHelper.ensureBackpackInitialized(backpack, player.m_9236_());

            // Sync player inventory first
            player.m_150109_().m_6596_();
            player.f_36096_.m_38946_();

            // Get the backpack handler
            IItemHandler handler = backpack.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
            // Sorting has to write slots back, so a handler that is absent (orElse gives null) or
            // not modifiable ends the work before the sort and the later sync.
            if (!(handler instanceof IItemHandlerModifiable))
                return;

            // No slots are locked
            Set<Integer> lockedSlots = Collections.emptySet();

            // BY_NAME is the starting value, so NAME, and any type not matched below, sorts by
            // name.
            Comparator<Map.Entry<ItemStackKey, Integer>> comp = InventorySorter.BY_NAME;
            if (sortType == SortType.MOD)
                comp = InventorySorter.BY_MOD;
            else if (sortType == SortType.QUANTITY)
                comp = InventorySorter.BY_COUNT;
            else if (sortType == SortType.TAGS)
                comp = InventorySorter.BY_TAGS;

            // Descending reverses the comparator, except for quantity where ascending does
            boolean reverse = !ascending;
            // Example: NAME with ascending true gives reverse false, so BY_NAME is used unchanged;
            // QUANTITY with ascending true gives reverse true, so BY_COUNT is reversed.
            if (sortType == SortType.QUANTITY)
                reverse = ascending;

            if (reverse)
                comp = comp.reversed();

            // Sort the handler
            InventorySorter.sortHandler((IItemHandlerModifiable) handler, comp, lockedSlots);

            // Sync backpack handler contents to client
            if (handler instanceof INBTSerializable) {
                // The cast assumes the handler serializes to a CompoundTag; any other tag type
                // would throw ClassCastException inside the queued work.
                CompoundTag tag = (CompoundTag) ((INBTSerializable<?>) handler).serializeNBT();
                PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                        new SyncBackpackPacket(tag));
            }

            // Sync player inventory
            player.m_150109_().m_6596_();
            menu.m_38946_();
        });
        ctx.setPacketHandled(true);
    }
}
