/*
 * Locates sophisticatedbackpacks backpacks on a player and tracks which one is active.
 * findAllPlayerBackpacks gathers candidates in a fixed order, first from optional Curios and
 * Accessories slots and then from hands and inventory lists, testing each with isBackpack.
 * findPlayerBackpack indexes into that list using the index stored per player UUID in the shared
 * static activeBackpackMap. The two optional sources are reached only through reflection and only
 * when their mod is loaded, so neither is needed at compile time. Failures during lookup or
 * initialisation are swallowed and give empty or unchanged results.
 */
package com.fenbenia.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;

public class BackpackHelper {

    /** Player UUID → index of the active backpack */
    public static final Map<UUID, Integer> activeBackpackMap = new HashMap<>();

    /** Sets the player's active backpack index */
    public static void setActiveBackpack(Player player, int backpackIndex) {
        // Stores the index without a bounds check. An out-of-range value is tolerated later
        // because findPlayerBackpack falls back to the first backpack. A null player is ignored.
        if (player != null) activeBackpackMap.put(player.m_20148_(), backpackIndex);
    }

    /** Makes sure the backpack has a contents UUID */
    public static void ensureBackpackInitialized(ItemStack backpack, Level level) {
        if (backpack == null || backpack.m_41619_()) return;
        // Any exception from wrapping the stack is swallowed and the backpack is left as it was.
        // An existing contents UUID is never replaced here, so repeated calls have no further
        // effect.
        try {
            BackpackWrapper wrapper = new BackpackWrapper(backpack);
            if (wrapper.getContentsUuid().isEmpty()) {
                wrapper.setContentsUuid(UUID.randomUUID());
                wrapper.onContentsNbtUpdated();
            }
        } catch (Exception ignored) {}
    }

    /** Finds the player's ACTIVE backpack */
    public static ItemStack findPlayerBackpack(Player player) {
        if (player == null) return ItemStack.f_41583_;
        List<ItemStack> all = findAllPlayerBackpacks(player);
        if (all.isEmpty()) return ItemStack.f_41583_;
        Integer targetIndex = activeBackpackMap.get(player.m_20148_());
        // The index points into a list rebuilt on every call, so it shifts when backpacks are
        // added, removed or moved. Example: stored index 2 with only two backpacks found fails the
        // bound check, and the first one is returned.
        if (targetIndex != null && targetIndex >= 0 && targetIndex < all.size()) {
            return all.get(targetIndex);
        }
        return all.get(0); // Default
    }

    /** Gets every backpack the player carries (curios, accessories, hands, inventory, armour). */
    public static List<ItemStack> findAllPlayerBackpacks(Player player) {
        List<ItemStack> backpacks = new ArrayList<>();
        if (player == null) return backpacks;

        // The order here defines what every stored active index means: curios, accessories,
        // m_21205_, m_21206_, then the f_35974_ and f_35975_ lists.
        if (ModList.get().isLoaded("curios")) backpacks.addAll(findAllInCurios(player));
        if (ModList.get().isLoaded("accessories")) backpacks.addAll(findAllInAccessories(player));

        if (isBackpack(player.m_21205_())) backpacks.add(player.m_21205_());
        if (isBackpack(player.m_21206_())) backpacks.add(player.m_21206_());

        for (ItemStack stack : player.m_150109_().f_35974_) {
            // Identity comparison skips the exact stack already added from m_21205_, so it is not
            // listed twice; an equal but separate stack is still added.
            if (isBackpack(stack) && stack != player.m_21205_()) backpacks.add(stack);
        }
        for (ItemStack stack : player.m_150109_().f_35975_) {
            if (isBackpack(stack)) backpacks.add(stack);
        }
        return backpacks;
    }

    private static List<ItemStack> findAllInCurios(Player player) {
        List<ItemStack> list = new ArrayList<>();
        // The try wraps the whole walk, so an exception at any step ends the scan but keeps the
        // stacks already added. Each method is found by name on the runtime class and must be
        // public for getMethod to see it.
        try {
            Class<?> curiosApi = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            Method getCuriosInventory = curiosApi.getMethod("getCuriosInventory", LivingEntity.class);
            LazyOptional<?> optional = (LazyOptional<?>) getCuriosInventory.invoke(null, player);
            if (optional.isPresent()) {
                Object curiosHandler = optional.orElse(null);
                if (curiosHandler != null) {
                    Method getCurios = curiosHandler.getClass().getMethod("getCurios");
                    Map<String, ?> curiosMap = (Map<String, ?>) getCurios.invoke(curiosHandler);
                    for (Object stacksHandler : curiosMap.values()) {
                        Method getStacks = stacksHandler.getClass().getMethod("getStacks");
                        Object stacks = getStacks.invoke(stacksHandler);
                        Method getSlots = stacks.getClass().getMethod("getSlots");
                        // The slot count from the reflected getSlots bounds the loop over
                        // getStackInSlot for that handler.
                        int slots = (int) getSlots.invoke(stacks);
                        Method getStackInSlot = stacks.getClass().getMethod("getStackInSlot", int.class);
                        for (int i = 0; i < slots; i++) {
                            ItemStack stack = (ItemStack) getStackInSlot.invoke(stacks, i);
                            if (isBackpack(stack)) list.add(stack);
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
        return list;
    }

    private static List<ItemStack> findAllInAccessories(Player player) {
        List<ItemStack> list = new ArrayList<>();
        try {
            Class<?> accCapClass = Class.forName("io.wispforest.accessories.api.AccessoriesCapability");
            Method getOptionally = accCapClass.getMethod("getOptionally", LivingEntity.class);
            Optional<?> optional = (Optional<?>) getOptionally.invoke(null, player);
            if (optional.isPresent()) {
                Object accCap = optional.get();
                Method getContainers = accCapClass.getMethod("getContainers");
                Map<String, ?> containersMap = (Map<String, ?>) getContainers.invoke(accCap);
                for (Object container : containersMap.values()) {
                    Method getAccessories = container.getClass().getMethod("getAccessories");
                    Object expandedContainer = getAccessories.invoke(container);
                    // Only containers whose getAccessories result is a vanilla Container are
                    // scanned; any other result is skipped without error.
                    if (expandedContainer instanceof Container vanillaContainer) {
                        int size = vanillaContainer.m_6643_();
                        for (int i = 0; i < size; i++) {
                            ItemStack stack = vanillaContainer.m_8020_(i);
                            if (isBackpack(stack)) list.add(stack);
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
        return list;
    }

    public static boolean isBackpack(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        try {
            ResourceLocation loc =
                    stack.m_41720_().m_204114_()
                            .m_205785_().m_135782_();
            String path = loc.m_135815_();
            // Matches on the item's ResourceLocation: the namespace must be sophisticatedbackpacks
            // and the path must be backpack or end in _backpack. Example: iron_backpack matches,
            // backpack_upgrade does not. Any exception during the lookup yields false.
            return loc.m_135827_().equals("sophisticatedbackpacks")
                    && (path.equals("backpack") || path.endsWith("_backpack"));
        } catch (Exception e) { return false; }
    }
}
