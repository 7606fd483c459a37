/*
 * Plays the backpack panel on vanilla chest and crafting screens and checks that the server and
 * client agree. Slots are added only when a backpack is carried and the menu is one the mod lists.
 * The toggle and the recipe book open and close the panel on the server. Clicks, shift-clicks and
 * crafting leftovers go into the backpack only while the panel is open, and panel slots lie 18
 * pixels apart from PANEL_0.
 */
package com.fenbenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbenia.client.ClientEventHandler;
import com.fenbenia.util.IBackpackPanelMenu;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems;

import org.junit.jupiter.api.Test;

class PanelTest extends GameTestBase {
    /**
     * Casts the server player's f_36096_ to IBackpackPanelMenu and asks whether its panel is open.
     */
    private boolean serverPanelOpen() { return ((IBackpackPanelMenu) game.serverPlayer().f_36096_).fenbenia$isBackpackPanelOpen(); }

    private String chestSlot(int slot) { return game.serverPlayer().f_36096_.f_38839_.get(slot).m_7993_().toString(); }

    @Test
    void openingAListedMenuAddsSlotsAndSendsTheBackpack() {
        String log = play("give sophisticatedbackpacks:backpack", "open chest");
        // The server sends the contents on opening, after which the client's copy of the given
        // backpack must hold the contentsUuid key.
        assertTrue(log.contains("server -> client: SyncBackpackPacket"));
        assertTrue(game.minecraft().f_91074_.m_150109_().m_8020_(0).m_41783_().m_128441_("contentsUuid"));
        play("close", "open crafting");
        // A crafting screen gets the same 133 added slots: 10 of its own plus 36 plus 133 gives
        // 179.
        assertEquals(10 + 36 + 133, game.serverPlayer().f_36096_.f_38839_.size());
    }

    @Test
    void noSlotsWithoutABackpackOrOnAMenuTheModDoesNotList() {
        play("open chest");
        // Without a backpack the chest keeps only its own 27 + 36 slots.
        assertEquals(63, game.serverPlayer().f_36096_.f_38839_.size());
        play("close", "give sophisticatedbackpacks:backpack", "open storage 2");
        // Storage 2 is not a listed menu, so even with a backpack its count stays at 63.
        assertEquals(63, game.serverPlayer().f_36096_.f_38839_.size());
    }

    @Test
    void toggleButtonOpensAndClosesThePanelOnTheServer() {
        play("give sophisticatedbackpacks:backpack", "open chest");
        String log = play("click " + TOGGLE);
        // The server's sync must follow the toggle directly, with nothing logged between them.
        assertTrue(log.contains("client -> server: ToggleBackpackPacket\nserver -> client: SyncBackpackPacket"), log);
        assertTrue(serverPanelOpen());
        play("click " + TOGGLE);
        assertFalse(serverPanelOpen());
    }

    @Test
    void recipeBookHidesThePanelAndShowsItAgain() {
        String recipeBook = "245 138", sortDirection = "203 108";
        play("give sophisticatedbackpacks:backpack", "give minecraft:diamond 3", "open crafting", "click " + TOGGLE);
        // Opening the recipe book sends a toggle that closes the panel on the server.
        assertTrue(play("click " + recipeBook).contains("client -> server: ToggleBackpackPacket"));
        assertFalse(serverPanelOpen());
        String hidden = play("render");
        assertFalse(hidden.contains("text 'Backpack'"));
        assertFalse(hidden.contains("backpack_gui.png 198 103") || hidden.contains("fill 186 103"));
        // The hidden panel's sort button no longer sends anything.
        assertFalse(play("click " + sortDirection).contains("SortInventoryPacket"));
        play("click 258 239 0 shift");
        // The shift-click from the second hotbar slot lands in chestSlot(1) of the crafting
        // screen, not in the backpack.
        assertEquals("3 minecraft:diamond", chestSlot(1));
        // Closing the recipe book opens the panel again.
        assertTrue(play("click " + recipeBook).contains("client -> server: ToggleBackpackPacket"));
        assertTrue(serverPanelOpen());
        String shown = play("render");
        assertTrue(shown.contains("text 'Backpack'") && shown.contains("backpack_gui.png 198 103"));
        assertTrue(play("click " + sortDirection).contains("client -> server: SortInventoryPacket"));
    }

    @Test
    void panelIsDrawnInTheBackpacksColourWithItsSlotsItemsAndTooltip() {
        // The backpack is given with the extra value 11546150, and the diamonds go from the second
        // hotbar slot into panel slot 0.
        play("give sophisticatedbackpacks:backpack 1 11546150", "give minecraft:diamond 5", "open chest", "click " + TOGGLE,
                "click 258 239", "click " + PANEL_0);
        String frame = play("mouse " + PANEL_0, "render");
        assertTrue(frame.contains("blit fenbenia:textures/gui/red_backpack_gui.png"));
        assertFalse(frame.contains("MISSING"));
        // The frame needs one slot background per panel slot, which is 27 for this backpack.
        assertEquals(27, frame.split("18 18 63 0", -1).length - 1);
        assertTrue(frame.contains("text 'Backpack'"));
        // The count text must directly follow the item drawn at panel slot 0.
        assertTrue(frame.contains("item minecraft:diamond 5 42 116\ntext '5'"));
        // Hovering panel slot 0 lays a half-transparent white fill over its 16 by 16 area.
        assertTrue(frame.contains("fill 42 116 16 16 #80FFFFFF"));
        assertTrue(frame.contains("tooltip Diamond"));
        // Without the extra value, the plain backpack texture is used.
        assertEquals("fenbenia:textures/gui/backpack_gui.png",
                ClientEventHandler.getBackpackTexture(new ItemStack(ModItems.BACKPACK)).toString());
    }

    @Test
    void clicksMoveItemsBetweenPanelAndInventoryOnBothSides() {
        play("give sophisticatedbackpacks:backpack", "give minecraft:diamond 5", "open chest", "click " + TOGGLE);
        play("click 258 239", "click " + PANEL_0);
        assertEquals("5 minecraft:diamond", bothSides(0));
        // A right click takes half of the 5 rounded up, so 3 are taken and 2 stay. The next click
        // drops the 3 into panel slot 1, 18 pixels to the right.
        play("click " + PANEL_0 + " 1");
        assertEquals("2 minecraft:diamond", bothSides(0));
        play("click 60 116");
        assertEquals("3 minecraft:diamond", bothSides(1));
    }

    @Test
    void shiftClickRoutesByPanelState() {
        play("give sophisticatedbackpacks:backpack", "give minecraft:diamond 5", "open chest", "click " + TOGGLE,
                "click 258 239", "click " + PANEL_0);
        // With the panel open, a shift-click on a panel slot sends the stack into the chest, and a
        // shift-click on the chest slot sends it back into the backpack.
        play("click " + PANEL_0 + " 0 shift");
        assertEquals("5 minecraft:diamond", chestSlot(0));
        play("click " + CHEST_0 + " 0 shift");
        assertEquals("5 minecraft:diamond", bothSides(0));
        // Once the panel is closed, the chest's shift-click skips the backpack and the diamonds
        // must end up in m_8020_(8).
        play("click " + PANEL_0 + " 0 shift", "click " + TOGGLE, "click " + CHEST_0 + " 0 shift");
        assertEquals("empty", bothSides(0));
        assertEquals("5 minecraft:diamond", game.serverPlayer().m_150109_().m_8020_(8).toString());
    }

    @Test
    void shiftClickIntoAFullBackpackFallsBackToTheInventory() {
        play("give sophisticatedbackpacks:backpack", "give minecraft:diamond 5", "open chest", "click " + TOGGLE);
        IItemHandlerModifiable full = (IItemHandlerModifiable) backpackOf(game.serverPlayer());
        for (int i = 0; i < full.getSlots(); i++) full.setStackInSlot(i, new ItemStack(Items.STONE, 64));
        // The diamonds move to chest slot 0, and a shift-click must still empty it into m_8020_(8)
        // even though the open panel's backpack is full.
        play("click 258 239", "click " + CHEST_0, "click " + CHEST_0 + " 0 shift");
        assertEquals("empty", chestSlot(0));
        assertEquals("5 minecraft:diamond", game.serverPlayer().m_150109_().m_8020_(8).toString());
    }

    @Test
    void craftingLeftoversGoIntoTheBackpackWhenThePanelIsOpen() {
        // With the panel closed, 20 stone left in the crafting grid must return to m_8020_(1) when
        // the screen closes.
        play("give sophisticatedbackpacks:backpack", "give minecraft:stone 20", "open crafting", "click 258 239", "click 262 114", "close");
        assertEquals("20 minecraft:stone", game.serverPlayer().m_150109_().m_8020_(1).toString());
        // With the panel toggled open before closing, the same stone must end up in backpack slot
        // 0 instead.
        play("open crafting", "click 258 239", "click 262 114", "click " + TOGGLE, "close");
        assertEquals("20 minecraft:stone", bothSides(0));
    }

    @Test
    void leftoversAreDroppedWhenThePlayerLeavesWithThePanelOpen() {
        play("give sophisticatedbackpacks:backpack", "give minecraft:stone 20", "open crafting", "click 258 239", "click 262 114", "click " + TOGGLE);
        // Quitting with the panel open must drop the grid's stone, as the last log lines show,
        // rather than put it in the backpack.
        assertTrue(play("quit").matches("(?s).*server: player left\\R  dropped: 20 minecraft:stone\\R"));
        assertEquals("empty", backpackOf(game.serverPlayer()).getStackInSlot(0).toString());
    }
}
