// Stand-in for Sophisticated Backpacks' ModItems (not the real class): the backpacks and upgrades of the stand-in game.
package net.p3pp3rf1y.sophisticatedbackpacks.init;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedcore.upgrades.pickup.PickupUpgradeItem;
import net.p3pp3rf1y.sophisticatedcore.upgrades.stack.StackUpgradeItem;

public class ModItems {
    /**
     * The slot and upgrade slot counts here are fixed, while Sophisticated Backpacks reads them
     * from its server config; these numbers match that config's defaults.
     */
    public static final Item BACKPACK = register("backpack", new BackpackItem("Backpack", 27, 1));
    public static final Item IRON_BACKPACK = register("iron_backpack", new BackpackItem("Iron Backpack", 54, 2));
    public static final Item GOLD_BACKPACK = register("gold_backpack", new BackpackItem("Gold Backpack", 81, 3));
    public static final Item DIAMOND_BACKPACK = register("diamond_backpack", new BackpackItem("Diamond Backpack", 108, 5));
    public static final Item NETHERITE_BACKPACK = register("netherite_backpack", new BackpackItem("Netherite Backpack", 120, 7));
    public static final Item STACK_UPGRADE_TIER_1 = register("stack_upgrade_tier_1", new StackUpgradeItem("Stack Upgrade Tier 1", 2));
    public static final Item STACK_UPGRADE_TIER_2 = register("stack_upgrade_tier_2", new StackUpgradeItem("Stack Upgrade Tier 2", 4));
    public static final Item STACK_UPGRADE_TIER_3 = register("stack_upgrade_tier_3", new StackUpgradeItem("Stack Upgrade Tier 3", 8));
    public static final Item STACK_UPGRADE_TIER_4 = register("stack_upgrade_tier_4", new StackUpgradeItem("Stack Upgrade Tier 4", 16));
    public static final Item PICKUP_UPGRADE = register("pickup_upgrade", new PickupUpgradeItem("Pickup Upgrade"));

    private static Item register(String path, Item item) { return Items.register("sophisticatedbackpacks:" + path, item); }
}
