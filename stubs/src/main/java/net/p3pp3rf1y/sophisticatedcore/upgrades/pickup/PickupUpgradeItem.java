// Stand-in for Sophisticated Core's PickupUpgradeItem (not the real class): only one per storage (IUpgradeItem's rules).
package net.p3pp3rf1y.sophisticatedcore.upgrades.pickup;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.upgrades.IUpgradeItem;
import net.p3pp3rf1y.sophisticatedcore.upgrades.IUpgradeWrapper;

public class PickupUpgradeItem extends Item implements IUpgradeItem<IUpgradeWrapper> {
    public PickupUpgradeItem(String name) { super(name, 1); }

    @Override
    public void appendHoverText(ItemStack stack, List<Component> lines) { lines.add(Component.m_237113_("Picks up items")); }
}
