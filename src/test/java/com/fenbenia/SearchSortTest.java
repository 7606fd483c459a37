/*
 * Checks the panel's search box and sort buttons on a backpack whose first six slots hold known
 * items and counts. Searching filters the drawn slots while clicks still reach the real ones, and
 * matchesFilter's prefixes and words are checked directly. Each sort-mode or direction click sorts
 * on the server, and order reads the result from both sides.
 */
package com.fenbenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbenia.client.ClientEventHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SearchSortTest extends GameTestBase {
    private static final String SEARCH_BOX = "190 107", SORT_MODE = "215 107", SORT_DIRECTION = "203 107";

    /**
     * This runs after GameTestBase's startGame, since JUnit runs a superclass's before-each
     * methods first, so the game already exists.
     */
    @BeforeEach
    void openPanelOnAFilledBackpack() {
        play("give sophisticatedbackpacks:backpack");
        IItemHandlerModifiable backpack = (IItemHandlerModifiable) backpackOf(game.serverPlayer());
        Item[] items = {Items.DIAMOND, Items.IRON_INGOT, Items.GOLD_INGOT, Items.OAK_LOG, Items.STONE, ModItems.STACK_UPGRADE_TIER_1};
        int[] counts = {5, 3, 7, 2, 1, 1};
        // Slots 0 to 5 hold 5 diamonds, 3 iron, 7 gold, 2 oak logs, 1 stone and 1 tier 1 stack
        // upgrade.
        for (int i = 0; i < items.length; i++) backpack.setStackInSlot(i, new ItemStack(items[i], counts[i]));
        play("open chest", "click " + TOGGLE);
    }

    private String order() {
        List<String> names = new ArrayList<>();
        // bothSides fails if the server and client differ. The regex strips the count and
        // namespace, leaving names such as iron_ingot.
        for (int i = 0; i < 6; i++) names.add(bothSides(i).replaceAll("^\\d+ \\w+:", ""));
        return String.join(" ", names);
    }

    @Test
    void typingInTheSearchBoxFiltersToTheRealSlots() {
        play("click " + SEARCH_BOX, "type #ingots");
        assertTrue(ClientEventHandler.searchBoxInstance.m_93696_());
        String frame = play("render");
        // Matches are packed into the first drawn positions: iron from real slot 1 appears at
        // panel slot 0, and gold from real slot 2 beside it.
        assertTrue(frame.contains("item minecraft:iron_ingot 3 42 116") && frame.contains("item minecraft:gold_ingot 7 60 116"));
        assertFalse(frame.contains("item minecraft:diamond"));
        // A click on the first drawn slot takes the iron from its real slot.
        play("click " + PANEL_0);
        assertEquals("3 minecraft:iron_ingot", game.serverPlayer().f_36096_.m_142621_().toString());
        // Taking the iron out moves the gold's real slot to where the panel draws it
        frame = play("click 384 239", "render");
        assertTrue(frame.contains("item minecraft:gold_ingot 7 42 116") && !frame.contains("item minecraft:gold_ingot 7 60 116"), frame);
        play("click " + PANEL_0);
        assertEquals("7 minecraft:gold_ingot", game.serverPlayer().f_36096_.m_142621_().toString());
        // Seven presses of key 259 erase the seven characters of #ingots, so the query becomes
        // zzz.
        play("click " + SEARCH_BOX, "key 259", "key 259", "key 259", "key 259", "key 259", "key 259", "key 259", "type zzz");
        assertTrue(play("render").contains("text 'No search results'"));
        play("key 32");
        assertEquals("zzz ", ClientEventHandler.currentSearchQuery);
        // Key 256 takes focus from the box, and f_91080_ stays non-null.
        play("key 256");
        assertFalse(ClientEventHandler.searchBoxInstance.m_93696_());
        assertTrue(game.minecraft().f_91080_ != null);
    }

    @Test
    void filterRules() {
        ItemStack iron = new ItemStack(Items.IRON_INGOT), upgrade = new ItemStack(ModItems.STACK_UPGRADE_TIER_1);
        assertTrue(ClientEventHandler.matchesFilter(iron, "@minecraft"));
        assertFalse(ClientEventHandler.matchesFilter(upgrade, "@minecraft"));
        assertTrue(ClientEventHandler.matchesFilter(iron, "#ingots"));
        assertFalse(ClientEventHandler.matchesFilter(iron, "#gems"));
        // Every word must match: "iron ingot" does and "iron log" does not.
        assertTrue(ClientEventHandler.matchesFilter(iron, "iron ingot"));
        assertFalse(ClientEventHandler.matchesFilter(iron, "iron log"));
        assertTrue(ClientEventHandler.matchesFilter(upgrade, "x2"));
        // A blank query matches anything.
        assertTrue(ClientEventHandler.matchesFilter(iron, " "));
    }

    @Test
    void sortButtonsSortOnTheServerInEachModeAndDirection() {
        String log = play("click " + SORT_MODE);
        assertTrue(log.contains("client -> server: SortInventoryPacket"));
        // The first click leaves the starting mode and sorts on the server.
        assertEquals("diamond gold_ingot iron_ingot oak_log stone stack_upgrade_tier_1", order());
        play("click " + SORT_MODE);
        // This sorts ascending by count: 1 stone, 1 upgrade, 2 logs, 3 iron, 5 diamonds, 7 gold.
        assertEquals("stone stack_upgrade_tier_1 oak_log iron_ingot diamond gold_ingot", order());
        play("click " + SORT_MODE);
        assertEquals("diamond gold_ingot iron_ingot oak_log stack_upgrade_tier_1 stone", order());
        play("click " + SORT_MODE);
        // The fourth mode gives the same order as the third, and the final tooltip shows it is the
        // name mode.
        assertEquals("diamond gold_ingot iron_ingot oak_log stack_upgrade_tier_1 stone", order());
        play("click " + SORT_DIRECTION);
        // Descending exactly reverses that name order.
        assertEquals("stone stack_upgrade_tier_1 oak_log iron_ingot gold_ingot diamond", order());
        assertTrue(play("mouse " + SORT_DIRECTION, "render").contains("tooltip Sort Direction: Descending"));
        assertTrue(play("mouse " + SORT_MODE, "render").contains("tooltip Sort by Name"));
    }
}
