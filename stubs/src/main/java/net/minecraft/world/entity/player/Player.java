// Stand-in for Minecraft 1.20.1's Player (not the real class): an inventory, the open menu
// (the inventory menu when none is open, and again once the player is removed) and the stacks it dropped.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu f_36096_;
    public final List<ItemStack> dropped = new ArrayList<>();

    public Player(Level level, UUID uuid) {
        super(level, uuid);
        inventoryMenu = new InventoryMenu(inventory);
        f_36096_ = inventoryMenu;
    }

    public Inventory m_150109_() { return inventory; }

    @Override public ItemStack m_21205_() { return inventory.f_35974_.get(0); }

    @Override public ItemStack m_21206_() { return inventory.offhand.get(0); }

    /** Closes the open menu: it is told the player left it, and the inventory menu is the open one again. */
    public void doCloseContainer() {
        f_36096_.m_6877_(this);
        f_36096_ = inventoryMenu;
    }

    /** Removed from the level: closes the open menu, as vanilla's Player.remove does. */
    @Override
    public void remove() {
        super.remove();
        if (f_36096_ != inventoryMenu) doCloseContainer();
    }

    /**
     * Unlike Minecraft, no entity is spawned in the level: a copy is recorded and the given stack
     * is emptied.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        dropped.add(stack.m_41777_());
        ItemEntity entity = new ItemEntity(stack.m_41777_());
        stack.m_41764_(0);
        return entity;
    }
}
