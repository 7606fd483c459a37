// Stand-in for Sophisticated Backpacks' BackpackWrapper (not the real class): a backpack stack's contents UUID,
// inventory (which holds no other backpack) and upgrades. The handlers live once per stack (Contents, its
// capability) and are written into the stack's tag, so copies and packets carry them.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler;

public class BackpackWrapper implements IStorageWrapper {
    private final ItemStack backpack;
    private final Contents contents;

    public BackpackWrapper(ItemStack backpack) {
        this.backpack = backpack;
        this.contents = (Contents) backpack.getCapability(ForgeCapabilities.ITEM_HANDLER).map(h -> ((InventoryHandlerOf) h).contents()).orElseThrow();
    }

    public Optional<UUID> getContentsUuid() {
        CompoundTag tag = backpack.m_41783_();
        return tag != null && tag.m_128441_("contentsUuid") ? Optional.of(UUID.fromString(tag.getString("contentsUuid"))) : Optional.empty();
    }

    public void setContentsUuid(UUID uuid) { backpack.getOrCreateTag().putString("contentsUuid", uuid.toString()); }

    /** Reloads the handlers from the stack's tag. */
    public void onContentsNbtUpdated() { contents.load(); }

    @Override public InventoryHandler getInventoryHandler() { return contents.inventory; }

    @Override public UpgradeHandler getUpgradeHandler() { return contents.upgrades; }

    private interface InventoryHandlerOf {
        Contents contents();
    }

    public static class Contents implements ICapabilityProvider, ItemStack.TagBacked {
        private final ItemStack stack;
        private final UpgradeHandler upgrades;
        private final InventoryHandler inventory;
        private boolean loading;

        public Contents(ItemStack stack, BackpackItem item) {
            this.stack = stack;
            this.upgrades = new UpgradeHandler(item.getNumberOfUpgradeSlots(), this::saveToTag);
            class Inventory extends InventoryHandler implements InventoryHandlerOf {
                Inventory() { super(item.getNumberOfSlots(), () -> upgrades.getStackMultiplier(-1, ItemStack.f_41583_), Contents.this::saveToTag); }
                @Override public Contents contents() { return Contents.this; }
                @Override public boolean isItemValid(int slot, ItemStack stack) { return !(stack.m_41720_() instanceof BackpackItem); }
            }
            this.inventory = new Inventory();
            load();
        }

        void load() {
            loading = true;
            // Contents are read from and written to the stack's own tag; Sophisticated Backpacks
            // keeps them in server-side storage keyed by the contents UUID, not in the stack's
            // tag.
            CompoundTag tag = stack.m_41783_() == null ? new CompoundTag() : stack.m_41783_();
            if (tag.m_128441_("inventory")) inventory.deserializeNBT(tag.getCompound("inventory"));
            if (tag.m_128441_("upgradeInventory")) upgrades.deserializeNBT(tag.getCompound("upgradeInventory"));
            loading = false;
        }

        @Override
        public void saveToTag() {
            if (loading) return;
            CompoundTag tag = stack.getOrCreateTag();
            tag.put("inventory", inventory.serializeNBT());
            tag.put("upgradeInventory", upgrades.serializeNBT());
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            return cap == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(inventory).cast() : LazyOptional.empty();
        }
    }
}
