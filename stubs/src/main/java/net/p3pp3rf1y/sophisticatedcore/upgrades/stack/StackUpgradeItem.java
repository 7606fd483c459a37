// Stand-in for Sophisticated Core's StackUpgradeItem (not the real class): multiplies the storage's slot limit
// (IUpgradeItem's rules keep it from being removed or swapped down while a slot holds too much).
package net.p3pp3rf1y.sophisticatedcore.upgrades.stack;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.upgrades.IUpgradeItem;
import net.p3pp3rf1y.sophisticatedcore.upgrades.IUpgradeWrapper;

public class StackUpgradeItem extends Item implements IUpgradeItem<IUpgradeWrapper> {
    private final int multiplier;

    public StackUpgradeItem(String name, int multiplier) {
        super(name, 1);
        this.multiplier = multiplier;
    }

    public int getMultiplier() { return multiplier; }

    @Override
    public void appendHoverText(ItemStack stack, List<Component> lines) { lines.add(Component.m_237113_("Slot limit x" + multiplier)); }
}
