/*
 * Checks the panel on storage screens. There, panel clicks reach the server as
 * BackpackInteractPacket and shift-clicks into the backpack as MoveToBackpackPacket, not as
 * vanilla clicks. The tests cover moving whole, half and single stacks, refusing clicks that would
 * lose or misplace items, the panel sitting lower by the storage's tier, and the upgrade column's
 * rules. carried and upgrades give the server's and client's view as text.
 */
package com.fenbenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;

import org.junit.jupiter.api.Test;

class StorageTest extends GameTestBase {
    // Panel slot 0 on an iron-tier storage (panel 48 pixels lower than the screen's top), and on a plain one
    private static final String STORAGE_PANEL_0 = "42 164", STORAGE_0 = "240 114";

    /**
     * Joins the server's and the client's m_142621_ results with a slash, server first.
     */
    private String carried() { return game.serverPlayer().f_36096_.m_142621_().toString() + "/" + game.minecraft().f_91074_.f_36096_.m_142621_(); }

    @Test
    void panelClicksGoThroughBackpackInteractPacket() {
        play("give sophisticatedbackpacks:backpack", "give minecraft:diamond 10", "open storage 2", "click " + TOGGLE, "click 258 239");
        assertTrue(play("render").contains("blit fenbenia:textures/gui/backpack_gui.png 34 144 5 5 0 0"));
        String log = play("click " + STORAGE_PANEL_0);
        // The panel click must not also go out as a vanilla click packet.
        assertTrue(log.contains("client -> server: BackpackInteractPacket") && !log.contains("ServerboundContainerClickPacket"), log);
        assertEquals("10 minecraft:diamond", bothSides(0));
        assertEquals("empty/empty", carried());
        // A right click takes half, leaving 5 carried and 5 in the slot. The next right click puts
        // one back for 6 in the slot and 4 carried, and a left click puts the last 4 back for 10.
        play("click " + STORAGE_PANEL_0 + " 1");
        assertEquals("5 minecraft:diamond", bothSides(0));
        assertEquals("5 minecraft:diamond/5 minecraft:diamond", carried());
        play("click " + STORAGE_PANEL_0 + " 1");
        assertEquals("6 minecraft:diamond", bothSides(0));
        play("click " + STORAGE_PANEL_0);
        assertEquals("10 minecraft:diamond", bothSides(0));
        // A shift-click on the panel moves all 10 into the storage's first slot, and a shift-click
        // there sends them back through MoveToBackpackPacket.
        play("click " + STORAGE_PANEL_0 + " 0 shift");
        assertEquals("empty", bothSides(0));
        assertEquals("10 minecraft:diamond", game.serverPlayer().f_36096_.f_38839_.get(0).m_7993_().toString());
        assertTrue(play("click " + STORAGE_0 + " 0 shift").contains("client -> server: MoveToBackpackPacket"));
        assertEquals("10 minecraft:diamond", bothSides(0));
        // Carrying more than the slot holds, a click on another item swaps nothing and loses nothing
        game.serverPlayer().f_36096_.m_142503_(new ItemStack(Items.DIRT, 100));
        game.minecraft().f_91074_.f_36096_.m_142503_(new ItemStack(Items.DIRT, 100));
        play("click " + STORAGE_PANEL_0);
        assertEquals("10 minecraft:diamond", bothSides(0));
        assertEquals("100 minecraft:dirt/100 minecraft:dirt", carried());
    }

    @Test
    void panelSitsLowerByTheStoragesTier() {
        play("give sophisticatedbackpacks:backpack", "open storage 1", "click " + TOGGLE);
        // The panel's y grows by 18 pixels a tier: 126 on storage 1, 144 on storage 2 and 126 + 4
        // × 18 = 198 on storage 5, where x also moves from 34 to 26.
        assertTrue(play("render").contains("blit fenbenia:textures/gui/backpack_gui.png 34 126 5 5 0 0"));
        play("close", "open storage 5");
        assertTrue(play("render").contains("blit fenbenia:textures/gui/backpack_gui.png 26 198 5 5 0 0"));
    }

    @Test
    void clicksOnEmptySlotsAndShiftClicksOutsideThePanelDoNotMoveIntoTheBackpack() {
        play("give sophisticatedbackpacks:backpack", "give minecraft:diamond 10", "open storage 2");
        // With the panel closed, the panel click does nothing and the diamonds go into storage
        // slot 0. Its shift-click then sends them to m_8020_(8), not to the backpack.
        play("click " + STORAGE_PANEL_0, "click 258 239", "click " + STORAGE_0, "click " + STORAGE_0 + " 0 shift");
        assertEquals("empty", bothSides(0));
        assertEquals("10 minecraft:diamond", game.serverPlayer().m_150109_().m_8020_(8).toString());
        play("click " + TOGGLE);
        // With the panel open, a shift-click on the hotbar slot at 384 239 still sends nothing to
        // the backpack.
        assertFalse(play("click 384 239 0 shift").contains("MoveToBackpackPacket"));
        // Left, right and shift clicks on the empty panel slot leave both hands and the slot
        // empty.
        play("click " + STORAGE_PANEL_0, "click " + STORAGE_PANEL_0 + " 1", "click " + STORAGE_PANEL_0 + " 0 shift");
        assertEquals("empty/empty", carried());
        assertEquals("empty", bothSides(0));
        // Nor does another backpack, which a backpack does not hold
        play("give sophisticatedbackpacks:iron_backpack", "click 258 239", "click " + STORAGE_PANEL_0);
        assertEquals("empty", bothSides(0));
        assertEquals("1 sophisticatedbackpacks:iron_backpack/1 sophisticatedbackpacks:iron_backpack", carried());
    }

    @Test
    void upgradeColumnClicksAddSwapAndRemoveUnderTheUpgradeRules() throws Exception {
        configure("enableUpgradeSlots", true);
        play("give sophisticatedbackpacks:iron_backpack", "give sophisticatedbackpacks:pickup_upgrade", "give sophisticatedbackpacks:pickup_upgrade",
                "give sophisticatedbackpacks:stack_upgrade_tier_1", "open storage 2", "click " + TOGGLE);
        // With the column on, 42 164 and 42 182 are its first two slots. The first pickup upgrade
        // goes in, and the second is refused at slot 1 and stays carried.
        play("click 258 239", "click " + STORAGE_PANEL_0, "click 276 239", "click 42 182");
        assertEquals("1 sophisticatedbackpacks:pickup_upgrade, empty", upgrades());
        assertEquals("1 sophisticatedbackpacks:pickup_upgrade/1 sophisticatedbackpacks:pickup_upgrade", carried());
        // The pickup upgrade is put back and tier 1 taken, and a click on slot 0 swaps tier 1 for
        // the installed pickup upgrade.
        play("click 276 239", "click 294 239", "click " + STORAGE_PANEL_0);
        assertEquals("1 sophisticatedbackpacks:stack_upgrade_tier_1, empty", upgrades());
        assertEquals("1 sophisticatedbackpacks:pickup_upgrade/1 sophisticatedbackpacks:pickup_upgrade", carried());
        // After the pickup upgrade is put down, a shift-click takes tier 1 out of the column.
        play("click 294 239", "click " + STORAGE_PANEL_0 + " 0 shift");
        assertEquals("empty, empty", upgrades());
    }

    /**
     * Joins upgrade slots 0 and 1 of the backpack at m_8020_(0) on the server with a comma, such
     * as "empty, empty".
     */
    private String upgrades() {
        var upgrades = new BackpackWrapper(game.serverPlayer().m_150109_().m_8020_(0)).getUpgradeHandler();
        return upgrades.getStackInSlot(0) + ", " + upgrades.getStackInSlot(1);
    }
}
