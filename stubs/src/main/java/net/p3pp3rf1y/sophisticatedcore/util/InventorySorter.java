// Stand-in for Sophisticated Core's InventorySorter (not the real class): sorts a handler's stacks, equal stacks
// added up, refilling the unlocked slots in order, each up to its limit.
package net.p3pp3rf1y.sophisticatedcore.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.registries.ForgeRegistries;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;
import net.p3pp3rf1y.sophisticatedcore.inventory.ItemStackKey;

public class InventorySorter {
    private static String name(Map.Entry<ItemStackKey, Integer> e) { return e.getKey().getStack().m_41786_().getString(); }

    private static ResourceLocation id(Map.Entry<ItemStackKey, Integer> e) { return ForgeRegistries.ITEMS.getKey(e.getKey().getStack().m_41720_()); }

    private static String firstTag(Map.Entry<ItemStackKey, Integer> e) {
        return e.getKey().getStack().m_204131_().findFirst().map(t -> t.f_203868_().toString()).orElse("~");
    }

    public static final Comparator<Map.Entry<ItemStackKey, Integer>> BY_NAME = Comparator.comparing(InventorySorter::name);
    public static final Comparator<Map.Entry<ItemStackKey, Integer>> BY_MOD =
            Comparator.comparing((Map.Entry<ItemStackKey, Integer> e) -> id(e).m_135827_()).thenComparing(InventorySorter::name);
    public static final Comparator<Map.Entry<ItemStackKey, Integer>> BY_COUNT =
            Comparator.comparing((Map.Entry<ItemStackKey, Integer> e) -> -e.getValue()).thenComparing(InventorySorter::name);
    public static final Comparator<Map.Entry<ItemStackKey, Integer>> BY_TAGS =
            Comparator.comparing(InventorySorter::firstTag).thenComparing(InventorySorter::name);

    public static void sortHandler(IItemHandlerModifiable handler, Comparator<Map.Entry<ItemStackKey, Integer>> comparator, Set<Integer> noSortSlots) {
        Map<ItemStackKey, Integer> totals = new LinkedHashMap<>();
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack stack = handler.getStackInSlot(i);
            if (!stack.m_41619_() && !noSortSlots.contains(i)) totals.merge(new ItemStackKey(stack), stack.m_41613_(), Integer::sum);
        }
        List<Map.Entry<ItemStackKey, Integer>> sorted = new ArrayList<>(totals.entrySet());
        sorted.sort(comparator);
        int slot = 0;
        for (Map.Entry<ItemStackKey, Integer> entry : sorted) {
            int left = entry.getValue();
            while (left > 0 && slot < handler.getSlots()) {
                if (noSortSlots.contains(slot)) { slot++; continue; }
                ItemStack stack = entry.getKey().getStack().m_41777_();
                int limit = handler instanceof InventoryHandler inv ? inv.getStackLimit(stack) : Math.min(handler.getSlotLimit(slot), stack.m_41741_());
                stack.m_41764_(Math.min(left, limit));
                left -= stack.m_41613_();
                handler.setStackInSlot(slot++, stack);
            }
        }
        for (; slot < handler.getSlots(); slot++) {
            if (!noSortSlots.contains(slot)) handler.setStackInSlot(slot, ItemStack.f_41583_);
        }
    }
}
