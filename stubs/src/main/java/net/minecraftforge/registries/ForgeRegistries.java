// Stand-in for Forge 47's ForgeRegistries (not the real class): the item registry of the stand-in game.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final ItemRegistry ITEMS = new ItemRegistry();

    public static class ItemRegistry implements IForgeRegistry<Item> {
        private final Map<ResourceLocation, Item> byId = new LinkedHashMap<>();

        public <I extends Item> I register(ResourceLocation id, I item) {
            byId.put(id, item);
            item.m_204114_().bindKey(new ResourceKey<>(id));
            return item;
        }

        @Override
        public ResourceLocation getKey(Item item) {
            return item.m_204114_().m_205785_() == null ? null : item.m_204114_().m_205785_().m_135782_();
        }

        @Override
        public Item getValue(ResourceLocation id) { return byId.get(id); }
    }
}
