/*
 * Checks that backpack slot counts above 127 agree on both sides. When the panel opens, such a
 * count arrives through SyncLargeSlotPacket, and clicks that move it send SyncClickIntentsPacket
 * ahead of the vanilla click packet. On storage screens the carried stack must agree as well. A
 * count of 127 must use neither packet, and large counts are drawn with a smaller figure and a
 * thousands separator.
 */
package com.fenbenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems;

import org.junit.jupiter.api.Test;

class LargeStackTest extends GameTestBase {
    /** A backpack with a stack upgrade holding the count of diamonds in slot 0; returns what opening the panel delivered. */
    private String openPanelWith(Item upgrade, int count) { return openPanelWith("chest", upgrade, count); }

    /**
     * Gives a backpack in a fresh game, installs the upgrade in its first upgrade slot and sets
     * slot 0 to count diamonds on the server, then opens the screen and the panel. The returned
     * log is what that opening produced.
     */
    private String openPanelWith(String screen, Item upgrade, int count) {
        play("give sophisticatedbackpacks:backpack");
        new BackpackWrapper(game.serverPlayer().m_150109_().m_8020_(0)).getUpgradeHandler().setStackInSlot(0, new ItemStack(upgrade));
        ((IItemHandlerModifiable) backpackOf(game.serverPlayer())).setStackInSlot(0, new ItemStack(Items.DIAMOND, count));
        return play("open " + screen, "click " + TOGGLE);
    }

    /**
     * Joins the server's and the client's m_142621_ results with a slash, server first.
     */
    private String carried() { return game.serverPlayer().f_36096_.m_142621_().toString() + "/" + game.minecraft().f_91074_.f_36096_.m_142621_(); }

    @Test
    void stacksAbove127StayRightOnBothSides() {
        String log = openPanelWith(ModItems.STACK_UPGRADE_TIER_2, 200);
        assertTrue(log.contains("server -> client: SyncLargeSlotPacket"));
        assertEquals("200 minecraft:diamond", bothSides(0));
        String frame = play("render");
        // The count is drawn as '200' with 0.75 at the end of its line, where 1000 gets 0.6.
        assertTrue(frame.matches("(?s).*text '200' \\d+ \\d+ #FFFFFF 0.75.*"), frame);
        play("click " + PANEL_0);
        assertEquals("200 minecraft:diamond/200 minecraft:diamond", carried());
        log = play("click " + PANEL_0);
        // The contains check is needed because indexOf gives -1 for a missing packet, which would
        // pass the ordering test on its own.
        assertTrue(log.indexOf("client -> server: SyncClickIntentsPacket") < log.indexOf("client -> server: ServerboundContainerClickPacket")
                && log.contains("SyncClickIntentsPacket"), log);
        assertEquals("200 minecraft:diamond", bothSides(0));
        assertEquals("empty/empty", carried());
    }

    @Test
    void carriedStacksAbove127ReachTheClientOnStorageScreens() {
        openPanelWith("storage 1", ModItems.STACK_UPGRADE_TIER_2, 200);
        String storagePanel0 = "42 146", log = play("click " + storagePanel0);
        assertTrue(log.contains("BackpackInteractPacket") && log.contains("SyncLargeSlotPacket"), log);
        assertEquals("200 minecraft:diamond/200 minecraft:diamond", carried());
        play("click " + storagePanel0);
        assertEquals("200 minecraft:diamond", bothSides(0));
        assertEquals("empty/empty", carried());
        // A click on the storage's own slot gets every slot sent again (the client's state id is behind): the carried count stays right
        play("click " + storagePanel0, "click 240 114");
        // 64 of the 200 leave the hand for the storage slot, so both sides must show 200 - 64 =
        // 136.
        assertEquals("136 minecraft:diamond/136 minecraft:diamond", carried());
    }

    @Test
    void countsUpTo127TakeTheVanillaPath() {
        assertFalse(openPanelWith(ModItems.STACK_UPGRADE_TIER_2, 127).contains("SyncLargeSlotPacket"));
        assertEquals("127 minecraft:diamond", bothSides(0));
        // Picking up and putting back 127 diamonds needs no intents packet.
        assertFalse(play("click " + PANEL_0, "click " + PANEL_0).contains("SyncClickIntentsPacket"));
        assertEquals("127 minecraft:diamond", bothSides(0));
    }

    @Test
    void thousandsGetASeparator() {
        openPanelWith(ModItems.STACK_UPGRADE_TIER_4, 1000);
        assertEquals("1000 minecraft:diamond", bothSides(0));
        assertTrue(play("render").matches("(?s).*text '1,000' \\d+ \\d+ #FFFFFF 0.6.*"));
    }
}
