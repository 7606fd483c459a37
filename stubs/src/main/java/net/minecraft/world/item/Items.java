// Stand-in for Minecraft 1.20.1's Items (not the real class): the vanilla items the stand-in game knows.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers a handful of vanilla items in Forge's item registry, each with an English name, stack
 * size and tags.
 */
public class Items {
    public static final Item AIR = register("air", new Item("Air", 64));
    public static final Item STONE = register("stone", new Item("Stone", 64));
    public static final Item DIRT = register("dirt", new Item("Dirt", 64));
    public static final Item COBBLESTONE = register("cobblestone", new Item("Cobblestone", 64));
    public static final Item OAK_LOG = register("oak_log", new Item("Oak Log", 64, "minecraft:logs"));
    public static final Item OAK_PLANKS = register("oak_planks", new Item("Oak Planks", 64, "minecraft:planks"));
    public static final Item STICK = register("stick", new Item("Stick", 64));
    public static final Item DIAMOND = register("diamond", new Item("Diamond", 64, "forge:gems"));
    public static final Item IRON_INGOT = register("iron_ingot", new Item("Iron Ingot", 64, "forge:ingots"));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item("Gold Ingot", 64, "forge:ingots"));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item("Ender Pearl", 16));
    public static final Item TORCH = register("torch", new Item("Torch", 64));

    public static Item register(String id, Item item) {
        return ForgeRegistries.ITEMS.register(new ResourceLocation(id), item);
    }
}
