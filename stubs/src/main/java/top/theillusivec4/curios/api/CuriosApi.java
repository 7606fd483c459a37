// Stand-in for Curios' CuriosApi (not the real class): each entity has one "back" curio slot. The mod reaches it
// only by reflection, so the classes it walks through are public.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

public class CuriosApi {
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = new WeakHashMap<>();

    /**
     * Every entity gets a "back" slot here; in Curios, entities without the curios capability get
     * an empty optional.
     */
    public static LazyOptional<CuriosInventory> getCuriosInventory(LivingEntity entity) {
        return LazyOptional.of(INVENTORIES.computeIfAbsent(entity, e -> new CuriosInventory()));
    }

    public static class CuriosInventory {
        private final Map<String, StacksHandler> curios = Map.of("back", new StacksHandler());

        public Map<String, StacksHandler> getCurios() { return curios; }
    }

    public static class StacksHandler {
        private final ItemStackHandler stacks = new ItemStackHandler(1);

        public ItemStackHandler getStacks() { return stacks; }
    }
}
