// Stand-in for Minecraft 1.20.1's Item (not the real class): an item type with an English name,
// a max stack size, its tags and, as Forge adds, the capabilities its stacks carry.
package net.minecraft.world.item;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

public class Item {
    private final Holder.Reference<Item> holder = new Holder.Reference<>(this);
    private final String name;
    private final int maxStackSize;
    private final Set<TagKey<Item>> tags;

    public Item(String name, int maxStackSize, String... tags) {
        this.name = name;
        this.maxStackSize = maxStackSize;
        this.tags = Stream.of(tags).map(t -> new TagKey<Item>(new ResourceLocation(t))).collect(Collectors.toCollection(java.util.LinkedHashSet::new));
    }

    public int m_41459_() { return maxStackSize; }

    public Holder.Reference<Item> m_204114_() { return holder; }

    /**
     * A literal English name here; Minecraft gives a translatable component keyed by the
     * description id.
     */
    public Component getName(ItemStack stack) { return Component.m_237113_(name); }

    public Stream<TagKey<Item>> tags() { return tags.stream(); }

    /** Lines the tooltip shows under the name. */
    public void appendHoverText(ItemStack stack, List<Component> lines) {}

    /** Forge's IForgeItem.initCapabilities: what a new stack of this item carries. */
    public ICapabilityProvider initCapabilities(ItemStack stack) { return null; }
}
