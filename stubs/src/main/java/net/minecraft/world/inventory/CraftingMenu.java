// Stand-in for Minecraft 1.20.1's CraftingMenu (not the real class): result slot 0, the 3x3 grid 1..9,
// then the inventory; closing it clears the grid with clearContainer. No recipes.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CraftingMenu extends AbstractContainerMenu {
    private final SimpleContainer craftSlots = new SimpleContainer(9);
    private final SimpleContainer resultSlots = new SimpleContainer(1);

    public CraftingMenu(int containerId, Inventory inventory) {
        super(containerId);
        m_38897_(new Slot(resultSlots, 0, 124, 35) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
        });
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++) m_38897_(new Slot(craftSlots, col + row * 3, 30 + col * 18, 17 + row * 18));
        addPlayerInventory(inventory, 8, 84);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            result = stack.m_41777_();
            if (index < 10) {
                if (!m_38903_(stack, 10, 46, true)) return ItemStack.f_41583_;
            } else if (!m_38903_(stack, 1, 10, false)) {
                return ItemStack.f_41583_;
            }
            if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
            else slot.m_6654_();
        }
        return result;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        m_150411_(player, craftSlots);
    }
}
