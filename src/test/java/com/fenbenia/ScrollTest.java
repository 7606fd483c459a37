/*
 * Checks scrolling of the netherite backpack's panel on a chest screen. The wheel, the scrollbar's
 * thumb and its track move ClientEventHandler.scrollRow within bounds. enableSlotScroll turns the
 * wheel off, a backpack that fits draws no scrollbar, and legacy pagination turns pages within
 * bounds.
 */
package com.fenbenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbenia.client.ClientEventHandler;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.IItemHandlerModifiable;

import org.junit.jupiter.api.Test;

class ScrollTest extends GameTestBase {
    /** Opens the panel of a 120-slot backpack holding diamonds in its first slot; optionally with a changed option. */
    private void openNetheriteBackpack(String option, boolean value) throws Exception {
        // A null option keeps the current config and skips the restart that configure does.
        if (option != null) configure(option, value);
        play("give sophisticatedbackpacks:netherite_backpack");
        ((IItemHandlerModifiable) backpackOf(game.serverPlayer())).setStackInSlot(0, new ItemStack(Items.DIAMOND, 3));
        play("open chest", "click " + TOGGLE);
    }

    @Test
    void wheelScrollsOneRowANotchBetweenFirstAndLastRow() throws Exception {
        openNetheriteBackpack(null, false);
        String frame = play("render");
        assertTrue(frame.contains("item minecraft:diamond 3 34 116"));
        assertTrue(frame.contains("blit fenbenia:textures/gui/backpack_gui.png 214 115 8 3 192 0"));
        // One notch of -1 moves down one row, so row 0 and its diamonds are no longer drawn.
        play("scroll 100 130 -1");
        assertEquals(1, ClientEventHandler.scrollRow);
        assertFalse(play("render").contains("item minecraft:diamond"));
        // Seven more notches would reach row 8, but the row stops at 5, and seven notches up from
        // 5 stop at 0.
        for (int i = 0; i < 7; i++) play("scroll 100 130 -1");
        assertEquals(5, ClientEventHandler.scrollRow);
        for (int i = 0; i < 7; i++) play("scroll 100 130 1");
        assertEquals(0, ClientEventHandler.scrollRow);
    }

    @Test
    void thumbDragsAndTrackJumps() throws Exception {
        openNetheriteBackpack(null, false);
        // Dragging the thumb to the bottom of the track reaches the last row, 5.
        play("press 218 150", "drag 218 201", "release 218 201");
        assertEquals(5, ClientEventHandler.scrollRow);
        // Five notches up return to row 0, and a press on the track at 195 then jumps to row 4.
        play("scroll 100 130 5", "press 218 195", "release 218 195");
        assertEquals(4, ClientEventHandler.scrollRow);
    }

    @Test
    void wheelDoesNothingWithSlotScrollOff() throws Exception {
        openNetheriteBackpack("enableSlotScroll", false);
        play("scroll 100 130 -1");
        assertEquals(0, ClientEventHandler.scrollRow);
    }

    @Test
    void aBackpackThatFitsDrawsNoScrollbar() {
        play("give sophisticatedbackpacks:backpack", "open chest", "click " + TOGGLE);
        // 192 0 is the scrollbar's texture position from the netherite frame, so its absence means
        // no scrollbar is drawn.
        assertFalse(play("render").contains("192 0"));
    }

    @Test
    void legacyPagesTurnByArrowsAndWheelWithinBounds() throws Exception {
        openNetheriteBackpack("enableLegacyPagination", true);
        assertTrue(play("render").contains("text '1/3'"));
        // The previous-page arrow on the first page stays on page 0.
        play("click 50 215");
        assertEquals(0, ClientEventHandler.currentPage);
        // Three next-page clicks from page 0 stop at the last page, 2, which is shown as 3/3.
        play("click 210 215", "click 210 215", "click 210 215");
        assertEquals(2, ClientEventHandler.currentPage);
        assertTrue(play("render").contains("text '3/3'"));
        // A notch of +1 turns back one page, and further notches stop at page 0.
        play("scroll 100 130 1");
        assertEquals(1, ClientEventHandler.currentPage);
        play("scroll 100 130 1", "scroll 100 130 1");
        assertEquals(0, ClientEventHandler.currentPage);
    }
}
