// Stand-in for Accessories' AccessoriesCapability (not the real class): each entity has one "back" accessory slot.
// The mod reaches it only by reflection, so the classes it walks through are public.
package io.wispforest.accessories.api;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;

public class AccessoriesCapability {
    private static final Map<LivingEntity, AccessoriesCapability> CAPABILITIES = new WeakHashMap<>();
    private final Map<String, AccessoriesContainer> containers = Map.of("back", new AccessoriesContainer());

    public static Optional<AccessoriesCapability> getOptionally(LivingEntity entity) {
        // Never empty here; the real one can be empty for an entity without accessories.
        return Optional.of(CAPABILITIES.computeIfAbsent(entity, e -> new AccessoriesCapability()));
    }

    public Map<String, AccessoriesContainer> getContainers() { return containers; }

    public static class AccessoriesContainer {
        private final SimpleContainer accessories = new SimpleContainer(1);

        public Container getAccessories() { return accessories; }
    }
}
