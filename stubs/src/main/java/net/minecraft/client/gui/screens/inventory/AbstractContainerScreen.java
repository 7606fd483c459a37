// Stand-in for Minecraft 1.20.1's AbstractContainerScreen (not the real class): a menu drawn at leftPos/topPos,
// its slots' items, and clicks on the slot under the mouse sent through the client's game mode.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97735_;
    protected int f_97736_;
    protected final T menu;
    protected final Inventory playerInventory;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventory = inventory;
    }

    @Override
    protected void init() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (height - f_97727_) / 2;
    }

    protected abstract ResourceLocation background();

    public T m_6262_() { return menu; }

    public int getGuiLeft() { return f_97735_; }

    public int getGuiTop() { return f_97736_; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280218_(background(), f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
        graphics.m_280056_(font, title.getString(), f_97735_ + 8, f_97736_ + 6, 0x404040, false);
        for (Slot slot : menu.f_38839_) {
            if (slot.f_40220_ <= -9000) continue;
            int x = f_97735_ + slot.f_40220_;
            int y = f_97736_ + slot.f_40221_;
            graphics.m_280480_(slot.m_7993_(), x, y);
            graphics.m_280370_(font, slot.m_7993_(), x, y);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (!menu.m_142621_().m_41619_()) {
            graphics.m_280480_(menu.m_142621_(), mouseX - 8, mouseY - 8);
            graphics.m_280370_(font, menu.m_142621_(), mouseX - 8, mouseY - 8);
        }
    }

    /** Forge: the slot whose 16x16 square holds the mouse. */
    public Slot getSlotUnderMouse() {
        return findSlot(minecraft.mouseX(), minecraft.mouseY());
    }

    /**
     * Only the slot's exact 16x16 square counts and every slot in the list is tested, while
     * vanilla's findSlot also accepts a one-pixel border and skips inactive slots.
     */
    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.f_38839_) {
            int x = f_97735_ + slot.f_40220_;
            int y = f_97736_ + slot.f_40221_;
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) return slot;
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        Slot slot = findSlot(mouseX, mouseY);
        // Vanilla sends slot -999 for a press outside the image, which throws the carried stack;
        // here such a press is simply unhandled.
        if (slot == null) return false;
        slotClicked(slot, slot.f_40219_, button, m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return true;
    }

    protected void slotClicked(Slot slot, int slotId, int button, ClickType type) {
        minecraft.handleInventoryMouseClick(menu.f_38840_, slotId, button, type);
    }

    @Override
    public void onClose() {
        minecraft.closeContainer();
    }
}
