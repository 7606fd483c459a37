/*
 * Plays a game that switches between several backpacks and uses the upgrade column, and checks
 * each effect on the server and, through bothSides, on the client. Clicks and scrolls are screen
 * coordinates. The arrows, the button between them and the upgrade column are kept here, and the
 * chest and panel ones come from GameTestBase. Hotbar slots lie 18 pixels apart from 240 239, so
 * 258 239 is the second, 276 239 the third and so on, and given items fill them in the order they
 * are given.
 */
package com.fenbenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbenia.util.BackpackHelper;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems;

import org.junit.jupiter.api.Test;

class BackpacksTest extends GameTestBase {
    private static final String LEFT_ARROW = "227 84", RIGHT_ARROW = "257 84", BUTTON = "242 84";
    // With the upgrades column: its first two slots, and the first backpack slot beside it
    private static final String UPGRADE_0 = "50 120", UPGRADE_1 = "50 138", PANEL_WITH_UPGRADES_0 = "68 120";

    /**
     * Builds the text of the first two upgrade slots of the server's active backpack, such as "1
     * sophisticatedbackpacks:stack_upgrade_tier_1, empty", wrapping the stack from
     * findPlayerBackpack afresh on each call.
     */
    private String upgrades() {
        return IntStream.range(0, 2).mapToObj(i -> new BackpackWrapper(BackpackHelper.findPlayerBackpack(game.serverPlayer()))
                .getUpgradeHandler().getStackInSlot(i).toString()).collect(Collectors.joining(", "));
    }

    @Test
    void backpacksAreFoundEverywhereInOrderEachOnce() {
        play("equip curios sophisticatedbackpacks:backpack", "equip accessories sophisticatedbackpacks:iron_backpack",
                "give sophisticatedbackpacks:gold_backpack", "equip offhand sophisticatedbackpacks:diamond_backpack",
                "give sophisticatedbackpacks:netherite_backpack", "equip chest sophisticatedbackpacks:backpack");
        // Every backpack must appear exactly once and in the order it was equipped or given.
        // Stripping the "1 sophisticatedbackpacks:" prefix from each stack's text leaves just the
        // item names to compare.
        assertEquals("backpack iron_backpack gold_backpack diamond_backpack netherite_backpack backpack",
                BackpackHelper.findAllPlayerBackpacks(game.serverPlayer()).stream()
                        .map(s -> s.toString().replace("1 sophisticatedbackpacks:", "")).collect(Collectors.joining(" ")));
    }

    @Test
    void arrowsAndWheelSwitchTheActiveBackpackOnBothSides() {
        // The hotbar fills in order with the backpack, the iron backpack and the diamonds, and the
        // first backpack starts active.
        play("give sophisticatedbackpacks:backpack", "give sophisticatedbackpacks:iron_backpack", "give minecraft:diamond 5",
                "open chest", "click " + TOGGLE);
        // The right arrow must send the switch to the server, and the panel title must then name
        // the iron backpack.
        String log = play("click " + RIGHT_ARROW);
        assertTrue(log.contains("client -> server: ActiveBackpackPacket"));
        assertTrue(play("render").contains("text 'Iron Backpack'"));
        // Moves the 5 diamonds from the third hotbar slot into panel slot 0 of the iron backpack,
        // which is now active.
        play("click 276 239", "click " + PANEL_0);
        assertEquals("5 minecraft:diamond", bothSides(0));
        // The chained call on the server's active backpack must yield iron_backpack, which shows
        // the server followed the client's switch.
        assertEquals("iron_backpack", BackpackHelper.findPlayerBackpack(game.serverPlayer()).m_41720_().m_204114_().m_205785_().m_135782_().m_135815_());
        // This goes back to the first backpack, whose slot 0 was never filled.
        play("click " + LEFT_ARROW);
        assertEquals("empty", bothSides(0));
        // One notch of -1 over the button moves to the iron backpack again, so its diamonds show.
        play("scroll " + BUTTON + " -1");
        assertEquals("5 minecraft:diamond", bothSides(0));
    }

    @Test
    void wheelDoesNotSwitchWithBackpackScrollOffNorWithOneBackpack() throws Exception {
        configure("enableBackpackScroll", false);
        play("give sophisticatedbackpacks:backpack", "give sophisticatedbackpacks:iron_backpack", "open chest");
        assertFalse(play("scroll " + BUTTON + " -1").contains("ActiveBackpackPacket"));
        // This starts a fresh game process, but the config file keeps backpack scrolling off until
        // the after-each step deletes it. With only one backpack, neither the arrow nor the wheel
        // may send a switch.
        startGame();
        play("give sophisticatedbackpacks:backpack", "open chest");
        assertFalse(play("click " + RIGHT_ARROW, "scroll " + BUTTON + " -1").contains("ActiveBackpackPacket"));
    }

    @Test
    void upgradeColumnTakesUpgradesByTheirRules() throws Exception {
        configure("enableUpgradeSlots", true);
        // The hotbar holds the iron backpack, the tier 1 stack upgrade at 258, two pickup upgrades
        // at 276 and 294, two stacks of 64 diamonds at 312 and 330, and the tier 2 stack upgrade
        // at 348.
        play("give sophisticatedbackpacks:iron_backpack", "give sophisticatedbackpacks:stack_upgrade_tier_1",
                "give sophisticatedbackpacks:pickup_upgrade", "give sophisticatedbackpacks:pickup_upgrade", "give minecraft:diamond 64",
                "give minecraft:diamond 64", "give sophisticatedbackpacks:stack_upgrade_tier_2", "open chest", "click " + TOGGLE);
        // The iron backpack shows two empty upgrade slots. Splitting with limit -1 keeps trailing
        // pieces, so the piece count minus one is the number of occurrences.
        assertEquals(2, play("render").split("empty_upgrade_slot.png", -1).length - 1);
        // Diamonds are refused by an upgrade slot: they are picked up, dropped on it without
        // effect and put back.
        play("click 312 239", "click " + UPGRADE_0, "click 312 239");
        assertEquals("empty, empty", upgrades());
        play("click 258 239", "click " + UPGRADE_0, "click 276 239", "click " + UPGRADE_1);
        assertEquals("1 sophisticatedbackpacks:stack_upgrade_tier_1, 1 sophisticatedbackpacks:pickup_upgrade", upgrades());
        // A second pickup upgrade is refused on the first slot while the other pickup upgrade is
        // installed, and it goes back to its hotbar slot.
        play("click 294 239", "click " + UPGRADE_0, "click 294 239");
        assertEquals("1 sophisticatedbackpacks:stack_upgrade_tier_1, 1 sophisticatedbackpacks:pickup_upgrade", upgrades());
        // The tier 2 stack upgrade swaps with tier 1, which the server then holds as the carried
        // stack.
        play("click 348 239", "click " + UPGRADE_0);
        assertEquals("1 sophisticatedbackpacks:stack_upgrade_tier_2, 1 sophisticatedbackpacks:pickup_upgrade", upgrades());
        assertEquals("1 sophisticatedbackpacks:stack_upgrade_tier_1", game.serverPlayer().f_36096_.m_142621_().toString());
        // Returns tier 1 to the hotbar, then puts both 64-diamond stacks into the first backpack
        // slot beside the column. With tier 2 installed that slot holds 64 + 64 = 128.
        play("click 348 239", "click 312 239", "click " + PANEL_WITH_UPGRADES_0, "click 330 239", "click " + PANEL_WITH_UPGRADES_0);
        assertEquals("128 minecraft:diamond", bothSides(0));
        // Trying to take tier 2 out while slot 0 holds 128 diamonds leaves the hand empty and the
        // upgrade in place.
        play("click " + UPGRADE_0);
        assertEquals("empty", game.serverPlayer().f_36096_.m_142621_().toString());
        // The pickup upgrade comes out freely, and this carried check reads the client's side.
        play("click " + UPGRADE_1);
        assertEquals("1 sophisticatedbackpacks:stack_upgrade_tier_2, empty", upgrades());
        assertEquals("1 sophisticatedbackpacks:pickup_upgrade", game.minecraft().f_91074_.f_36096_.m_142621_().toString());
    }

    @Test
    void stackUpgradeCannotBeSwappedDownWhileASlotHoldsTooMuch() throws Exception {
        configure("enableUpgradeSlots", true);
        play("give sophisticatedbackpacks:iron_backpack", "give sophisticatedbackpacks:stack_upgrade_tier_1");
        // Installs tier 2 and puts 200 diamonds into slot 0 directly on the server. The later
        // attempt to swap in tier 1 from the second hotbar slot is then refused, and tier 1 stays
        // in the client's hand.
        new BackpackWrapper(game.serverPlayer().m_150109_().m_8020_(0)).getUpgradeHandler().setStackInSlot(0, new ItemStack(ModItems.STACK_UPGRADE_TIER_2));
        ((IItemHandlerModifiable) backpackOf(game.serverPlayer())).setStackInSlot(0, new ItemStack(Items.DIAMOND, 200));
        play("open chest", "click " + TOGGLE, "click 258 239", "click " + UPGRADE_0);
        assertEquals("1 sophisticatedbackpacks:stack_upgrade_tier_2, empty", upgrades());
        assertEquals("1 sophisticatedbackpacks:stack_upgrade_tier_1", game.minecraft().f_91074_.f_36096_.m_142621_().toString());
    }
}
