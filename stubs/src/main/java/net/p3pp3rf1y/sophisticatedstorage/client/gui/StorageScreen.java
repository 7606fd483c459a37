// Stand-in for Sophisticated Storage's StorageScreen (not the real class): titled by the chest's tier.
package net.p3pp3rf1y.sophisticatedstorage.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.p3pp3rf1y.sophisticatedstorage.common.gui.StorageContainerMenu;

public class StorageScreen extends AbstractContainerScreen<StorageContainerMenu> {
    private static final ResourceLocation BACKGROUND = new ResourceLocation("textures/gui/container/generic_54.png");
    public static final String[] TITLES = {"Chest", "Iron Chest", "Gold Chest", "Diamond Chest", "Netherite Chest"};

    public StorageScreen(StorageContainerMenu menu, Inventory inventory, int tier) {
        super(menu, inventory, Component.m_237113_(TITLES[Math.max(1, Math.min(5, tier)) - 1]));
        this.f_97727_ = 114 + 3 * 18;
    }

    @Override protected ResourceLocation background() { return BACKGROUND; }
}
