/*
 * Walks a player's Accessories capability through reflection in the same way as
 * BackpackHelper.findAllInAccessories, but gathers every non-null stack from each vanilla
 * Container instead of only backpacks. The list stays local to the method and nothing is returned.
 * Any exception is printed with its stack trace rather than swallowed.
 */
package com.fenbenia.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class TestCast {
    public static void test(Player player) {
        List<ItemStack> list = new ArrayList<>();
        try {
            // No loaded-mod check comes before this lookup, so without the Accessories mod
            // Class.forName throws and the trace is printed.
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
                    if (expandedContainer instanceof Container vanillaContainer) {
                        int size = vanillaContainer.m_6643_();
                        for (int i = 0; i < size; i++) {
                            ItemStack stack = vanillaContainer.m_8020_(i);
                            // Empty stacks still pass this null test and are collected.
                            if (stack != null) list.add(stack);
                        }
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
