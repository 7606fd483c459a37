/*
 * Checks in one played game that the mod reaches both sides. The server player's f_36096_ must be
 * an IBackpackPanelMenu, the client config must hold its four default options, and both sides'
 * f_38839_ sizes must include the added slots.
 */
package com.fenbenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbenia.util.IBackpackPanelMenu;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ModLoadingTest extends GameTestBase {
    @Test
    void modIsWovenLoadedAndHearsEventsOnBothSides() throws Exception {
        play("give sophisticatedbackpacks:backpack", "open chest");
        assertInstanceOf(IBackpackPanelMenu.class, game.serverPlayer().f_36096_);
        String config = Files.readString(GAME_DIR.resolve("config/fenbenia-client.toml"));
        for (String option : new String[] {"enableUpgradeSlots = false", "enableLegacyPagination = false", "enableSlotScroll = true", "enableBackpackScroll = true"}) {
            assertTrue(config.contains(option), option);
        }
        // ServerEventHandler added 126 + 7 slots on PlayerContainerEvent.Open, ClientEventHandler on ScreenEvent.Init
        assertEquals(27 + 36 + 133, game.serverPlayer().f_36096_.f_38839_.size());
        assertEquals(27 + 36 + 133, game.minecraft().f_91074_.f_36096_.f_38839_.size());
    }
}
