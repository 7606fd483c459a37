// Stand-in for Minecraft 1.20.1's ContainerScreen (not the real class): the chest screen, 114 + rows x 18 high.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
    private static final ResourceLocation CONTAINER_BACKGROUND = new ResourceLocation("textures/gui/container/generic_54.png");

    public ContainerScreen(ChestMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Vanilla blits this texture in two parts; here it is one piece.
        this.f_97727_ = 114 + menu.getRowCount() * 18;
    }

    @Override protected ResourceLocation background() { return CONTAINER_BACKGROUND; }
}
