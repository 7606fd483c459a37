package com.fenbenia;

import com.fenbenia.client.ClientEventHandler;
import com.fenbenia.network.SortInventoryPacket;
import com.fenbenia.util.BackpackHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Game;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Plays the stand-in game with the mod loaded, as the README's start command does. */
abstract class GameTestBase {
    static final Path GAME_DIR = Path.of("game");
    static final Path CONFIG = GAME_DIR.resolve("config/fenbenia-client.toml");
    // Screen coordinates of a 3-row chest: toggle button, chest slot 0, hotbar slot 0, backpack panel slot 0
    static final String TOGGLE = "240 80", CHEST_0 = "240 114", HOTBAR_0 = "240 239", PANEL_0 = "42 116";

    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Game game;

    @BeforeEach
    void startGame() throws Exception {
        // A new game process starts with the panel closed and the first backpack active
        ClientEventHandler.isBackpackPanelOpen = false;
        // These client fields are static and outlive a game, so every test starts them from the
        // same values.
        ClientEventHandler.currentSearchQuery = "";
        ClientEventHandler.activeBackpackIndex = 0;
        ClientEventHandler.currentSortType = SortInventoryPacket.SortType.NAME;
        ClientEventHandler.currentSortAscending = true;
        // The server's per-player active indexes are static too; clearing them keeps one test's
        // switch out of the next.
        BackpackHelper.activeBackpackMap.clear();
        game = new Game(GAME_DIR, new PrintStream(out, true));
    }

    /** Sets a client option in the config file, then starts the game again, which reads it. */
    void configure(String option, boolean value) throws Exception {
        // Changes only the exact text "option = oldvalue"; if the file already holds the wanted
        // value it stays as it is.
        Files.writeString(CONFIG, Files.readString(CONFIG).replace(option + " = " + !value, option + " = " + value));
        startGame();
    }

    @AfterEach
    void restoreDefaultConfig() throws Exception {
        // Deleting the file makes the next game write it again with default options, which
        // ModLoadingTest checks.
        Files.deleteIfExists(CONFIG);
    }

    String play(String... commands) {
        // Emptied first, so the returned log holds only this call's output.
        out.reset();
        for (String command : commands) game.run(command);
        return out.toString();
    }

    static IItemHandler backpackOf(Player player) {
        ItemStack backpack = BackpackHelper.findPlayerBackpack(player);
        // Fails the test when the found stack offers no item handler, for instance when the player
        // has no backpack.
        return backpack.getCapability(ForgeCapabilities.ITEM_HANDLER).orElseThrow();
    }

    /** The backpack's slot on the server and on the client, which must agree. */
    String bothSides(int slot) {
        String server = backpackOf(game.serverPlayer()).getStackInSlot(slot).toString();
        String client = backpackOf(game.minecraft().f_91074_).getStackInSlot(slot).toString();
        // A mismatch fails at once, naming both stacks.
        if (!server.equals(client)) throw new AssertionError("server has " + server + ", client " + client);
        return server;
    }
}
