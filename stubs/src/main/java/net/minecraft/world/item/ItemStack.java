// Stand-in for Minecraft 1.20.1's ItemStack (not the real class): an item, a count and a tag,
// with Forge's per-stack capabilities (created once per stack, as Forge caches them).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * An item, count and tag with Forge-style capabilities, which here are created on the first
 * getCapability call rather than when the stack is built, as Forge does.
 */
public final class ItemStack implements ICapabilityProvider {
    /** A capability that keeps its state in the stack's tag writes it there before the tag is read. */
    public interface TagBacked {
        void saveToTag();
    }

    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;
    private ICapabilityProvider capabilities;
    private boolean capabilitiesMade;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public ItemStack(Item item, int count, CompoundTag tag) {
        this(item, count);
        this.tag = tag;
    }

    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.AIR || count <= 0; }

    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public void m_41764_(int count) { this.count = count; }

    public void m_41769_(int amount) { m_41764_(count + amount); }

    public void m_41774_(int amount) { m_41769_(-amount); }

    public int m_41741_() { return m_41720_().m_41459_(); }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack split = m_41777_();
        split.m_41764_(taken);
        m_41774_(taken);
        return split;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        CompoundTag t = m_41783_();
        // Only tag-backed capability state reaches the copy, while Forge's copy also carries the
        // stack's serialized capabilities.
        return new ItemStack(item, count, t == null ? null : t.copy());
    }

    public boolean m_41782_() { return m_41783_() != null; }

    public CompoundTag m_41783_() {
        if (capabilities instanceof TagBacked backed) backed.saveToTag();
        return tag;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public Component m_41786_() { return m_41720_().getName(this); }

    public Stream<TagKey<Item>> m_204131_() { return m_41720_().tags(); }

    public List<Component> getTooltipLines() {
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        m_41720_().appendHoverText(this, lines);
        return lines;
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        // Forge's isSameItemSameTags also requires compatible capabilities, but here only the item
        // and tag are compared.
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.m_41783_(), b.m_41783_());
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (m_41619_()) return LazyOptional.empty();
        if (!capabilitiesMade) {
            capabilitiesMade = true;
            capabilities = item.initCapabilities(this);
        }
        return capabilities == null ? LazyOptional.empty() : capabilities.getCapability(cap, side);
    }

    @Override
    public String toString() {
        return m_41619_() ? "empty" : m_41613_() + " " + ForgeRegistries.ITEMS.getKey(item);
    }
}
