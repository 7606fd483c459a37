// Stand-in for Sophisticated Backpacks' BackpackItem (not the real class): a backpack tier with its slot and
// upgrade slot counts; each stack carries its contents (kept in the stack's tag).
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;

public class BackpackItem extends Item {
    private final int numberOfSlots;
    private final int numberOfUpgradeSlots;

    public BackpackItem(String name, int numberOfSlots, int numberOfUpgradeSlots) {
        super(name, 1);
        this.numberOfSlots = numberOfSlots;
        this.numberOfUpgradeSlots = numberOfUpgradeSlots;
    }

    public int getNumberOfSlots() { return numberOfSlots; }

    public int getNumberOfUpgradeSlots() { return numberOfUpgradeSlots; }

    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack) { return new BackpackWrapper.Contents(stack, this); }
}
