// Stand-in for Sophisticated Core's InventoryHandler (not the real class): a storage's slots, limit 64 times the
// installed stack upgrades' multiplier (an item's own max stack scaled the same way), counts kept as ints.
package net.p3pp3rf1y.sophisticatedcore.inventory;

import java.util.function.IntSupplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

public class InventoryHandler extends ItemStackHandler implements INBTSerializable<CompoundTag> {
    private final IntSupplier multiplier;
    private final Runnable onChange;

    public InventoryHandler(int size, IntSupplier multiplier, Runnable onChange) {
        super(size);
        this.multiplier = multiplier;
        this.onChange = onChange;
    }

    @Override public int getSlotLimit(int slot) { return 64 * multiplier.getAsInt(); }

    public int getStackLimit(ItemStack stack) { return stack.m_41741_() * multiplier.getAsInt(); }

    @Override protected int getStackLimit(int slot, ItemStack stack) { return getStackLimit(stack); }

    @Override protected void onContentsChanged(int slot) { onChange.run(); }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag items = new CompoundTag();
        for (int i = 0; i < getSlots(); i++) {
            ItemStack stack = getStackInSlot(i);
            if (stack.m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.putString("id", ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
            entry.putInt("Count", stack.m_41613_());
            if (stack.m_41782_()) entry.put("tag", stack.m_41783_().copy());
            items.put(String.valueOf(i), entry);
        }
        CompoundTag tag = new CompoundTag();
        tag.putInt("Size", getSlots());
        tag.put("Items", items);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // "Size" is written by serializeNBT but never read back here, so the slot count stays as
        // constructed; Forge's ItemStackHandler resizes from "Size" and then calls onLoad, not a
        // change callback.
        CompoundTag items = tag.getCompound("Items");
        for (int i = 0; i < getSlots(); i++) {
            CompoundTag entry = items.getCompound(String.valueOf(i));
            stacks.set(i, entry.isEmpty() ? ItemStack.f_41583_ : new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.getString("id"))),
                    entry.m_128451_("Count"), entry.m_128441_("tag") ? entry.getCompound("tag").copy() : null));
        }
        onChange.run();
    }
}
