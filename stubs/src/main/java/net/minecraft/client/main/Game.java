// The stand-in game (not part of Minecraft): a client and its integrated server in one process, joined by a
// Connection, driven by typed commands. After each command queued packets are delivered until none is left,
// then the server ticks (broadcastChanges on the player's open menu) and delivers again; then the client draws
// a frame, as the real game keeps drawing them (printed only for `render`), and what that frame sent is delivered.
package net.minecraft.client.main;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.IExtensionPoint;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedstorage.client.gui.StorageScreen;
import net.p3pp3rf1y.sophisticatedstorage.common.gui.StorageContainerMenu;
import top.theillusivec4.curios.api.CuriosApi;
import io.wispforest.accessories.api.AccessoriesCapability;

public class Game {
    private final PrintStream out;
    private final MinecraftServer server = new MinecraftServer();
    private final ServerPlayer serverPlayer;
    private final Minecraft minecraft;
    private final Connection connection;

    /** Loads the mods (once a process), then connects a new client to a new integrated server. */
    public Game(Path gameDir, PrintStream out) throws Exception {
        this.out = out;
        FMLLoader.load(gameDir);
        UUID id = UUID.nameUUIDFromBytes("Player".getBytes());
        connection = new Connection(out);
        serverPlayer = new ServerPlayer(server, id);
        minecraft = new Minecraft(id, Game::openScreen);
        ServerGamePacketListenerImpl serverListener = new ServerGamePacketListenerImpl(connection, serverPlayer);
        ClientPacketListener clientListener = new ClientPacketListener(connection, minecraft);
        minecraft.setConnection(clientListener);
        connection.setListeners(serverListener, clientListener);
        // With both sides in one process, each channel's version is tested against both of its own
        // acceptance predicates, and each mod's display test against its own supplied version,
        // where the real handshake checks the versions the remote side reports.
        checkVersions();
        serverPlayer.initInventoryMenu();
        deliver();
    }

    private static void checkVersions() {
        for (Map.Entry<ResourceLocation, SimpleChannel> e : NetworkRegistry.channels().entrySet()) {
            String version = e.getValue().networkProtocolVersion.get();
            if (!e.getValue().clientAcceptedVersions.test(version) || !e.getValue().serverAcceptedVersions.test(version)) {
                throw new IllegalStateException("Disconnected: channel " + e.getKey() + " refuses version " + version);
            }
        }
        for (ModContainer mod : ModList.get().all()) {
            IExtensionPoint.DisplayTest test = mod.getExtensionPoint(IExtensionPoint.DisplayTest.class);
            if (test != null && !test.remoteVersionTest().test(test.suppliedVersion().get(), true)) {
                throw new IllegalStateException("Disconnected: the server's " + mod.getModId() + " is not accepted");
            }
        }
    }

    private static AbstractContainerScreen<?> openScreen(int id, String kind, int size, LocalPlayer player) {
        return switch (kind) {
            case "crafting" -> new CraftingScreen(new CraftingMenu(id, player.m_150109_()), player.m_150109_(), Component.m_237115_("container.crafting"));
            case "storage" -> new StorageScreen(new StorageContainerMenu(id, player.m_150109_()), player.m_150109_(), size);
            default -> new ContainerScreen(new ChestMenu(id, player.m_150109_(), new SimpleContainer(size * 9), size), player.m_150109_(),
                    Component.m_237115_(size == 6 ? "container.chestDouble" : "container.chest"));
        };
    }

    public Minecraft minecraft() { return minecraft; }

    public ServerPlayer serverPlayer() { return serverPlayer; }

    /**
     * The real server ticks on a timer; this one ticks only after the queue has emptied, so every
     * packet a command caused is handled before the menu's changes are synced.
     */
    private void deliver() {
        do {
            while (connection.hasPending()) {
                connection.deliverNext();
                server.runTasks();
            }
            serverPlayer.f_36096_.m_38946_();
            server.runTasks();
        } while (connection.hasPending());
    }

    private static ItemStack stack(String id, int count, String clothColor) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("unknown item " + id);
        ItemStack stack = new ItemStack(item, count);
        if (clothColor != null) stack.getOrCreateTag().putInt("clothColor", Integer.parseInt(clothColor));
        return stack;
    }

    private static String arg(String[] words, int index, String fallback) { return words.length > index ? words[index] : fallback; }

    /** Runs one command; returns false on quit. */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        double x = w.length > 2 && w[1].matches("-?[0-9.]+") ? Double.parseDouble(w[1]) : 0;
        double y = w.length > 2 && w[2].matches("-?[0-9.]+") ? Double.parseDouble(w[2]) : 0;
        int button = Integer.parseInt(arg(w, 3, "0").equals("shift") ? "0" : arg(w, 3, "0"));
        // Shift counts as held whenever the command line contains " shift", not from the keyboard
        // state the real client reads.
        minecraft.shiftDown = line.contains(" shift");
        switch (w[0]) {
            case "give" -> {
                ItemStack stack = stack(w[1], Integer.parseInt(arg(w, 2, "1")), arg(w, 3, null));
                out.println("gave " + stack);
                serverPlayer.m_150109_().m_36054_(stack);
            }
            case "equip" -> {
                // Each player gets its own new stack written in directly, so the client copy
                // changes without any packet, unlike the real game, where the client only learns
                // of equipment from the server.
                for (Player p : List.of(serverPlayer, minecraft.f_91074_)) {
                    ItemStack stack = stack(w[2], 1, arg(w, 3, null));
                    switch (w[1]) {
                        case "offhand" -> p.m_150109_().offhand.set(0, stack);
                        case "chest" -> p.m_150109_().f_35975_.set(2, stack);
                        case "curios" -> CuriosApi.getCuriosInventory(p).orElseThrow().getCurios().get("back").getStacks().setStackInSlot(0, stack);
                        case "accessories" -> AccessoriesCapability.getOptionally(p).orElseThrow().getContainers().get("back").getAccessories().setItem(0, stack);
                        default -> throw new IllegalArgumentException("no slot " + w[1]);
                    }
                }
                out.println("equipped " + w[2] + " in " + w[1]);
            }
            case "open" -> {
                String kind = w[1].equals("large_chest") ? "chest" : w[1];
                int size = switch (w[1]) {
                    case "large_chest" -> 6;
                    case "storage" -> Integer.parseInt(arg(w, 2, "1"));
                    default -> 3;
                };
                out.println("opened " + w[1]);
                serverPlayer.openMenu(kind, size, id -> switch (kind) {
                    case "crafting" -> new CraftingMenu(id, serverPlayer.m_150109_());
                    case "storage" -> new StorageContainerMenu(id, serverPlayer.m_150109_());
                    default -> new ChestMenu(id, serverPlayer.m_150109_(), new SimpleContainer(size * 9), size);
                });
            }
            case "close" -> {
                if (minecraft.f_91080_ != null) minecraft.f_91080_.onClose();
                out.println("closed");
            }
            case "mouse" -> minecraft.moveMouse(x, y);
            case "press" -> minecraft.mousePressed(x, y, button);
            case "release" -> minecraft.mouseReleased(x, y, button);
            case "drag" -> minecraft.mouseDragged(x, y, button);
            case "click" -> {
                minecraft.mousePressed(x, y, button);
                minecraft.mouseReleased(x, y, button);
            }
            case "scroll" -> minecraft.mouseScrolled(x, y, Double.parseDouble(w[3]));
            case "key" -> minecraft.keyPressed(Integer.parseInt(w[1]));
            case "type" -> line.trim().substring(4).trim().chars().forEach(c -> minecraft.charTyped((char) c));
            case "render" -> {} // the frame drawn after every command is printed
            case "show" -> {
                show("server", serverPlayer);
                show("client", minecraft.f_91074_);
            }
            case "quit" -> {
                // The player leaves: the integrated server disconnects and removes it, as vanilla does
                serverPlayer.disconnect();
                serverPlayer.remove();
                out.println("server: player left");
                for (ItemStack dropped : serverPlayer.dropped) out.println("  dropped: " + dropped);
                return false;
            }
            default -> out.println("unknown command: " + w[0]);
        }
        deliver();
        List<String> frame = minecraft.render();
        if (w[0].equals("render")) frame.forEach(out::println);
        deliver();
        return true;
    }

    private void show(String side, Player player) {
        AbstractContainerMenu menu = player.f_36096_;
        out.println(side + ": menu " + menu.getClass().getSimpleName() + " #" + menu.f_38840_ + " with " + menu.f_38839_.size() + " slots");
        for (int i = 0; i < menu.f_38839_.size(); i++) {
            if (menu.f_38839_.get(i).m_6657_()) out.println("  slot " + i + ": " + menu.f_38839_.get(i).m_7993_());
        }
        out.println("  carried: " + menu.m_142621_());
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_()) out.println("  inventory " + i + ": " + stack);
            showBackpack(stack, "inventory " + i);
        }
        showBackpack(CuriosApi.getCuriosInventory(player).orElseThrow().getCurios().get("back").getStacks().getStackInSlot(0), "curios");
        showBackpack(AccessoriesCapability.getOptionally(player).orElseThrow().getContainers().get("back").getAccessories().m_8020_(0), "accessories");
        for (ItemStack dropped : player.dropped) out.println("  dropped: " + dropped);
    }

    private void showBackpack(ItemStack stack, String where) {
        if (!(stack.m_41720_() instanceof BackpackItem)) return;
        StringBuilder sb = new StringBuilder("  backpack in " + where + ":");
        IItemHandler handler = stack.getCapability(ForgeCapabilities.ITEM_HANDLER).orElseThrow();
        for (int i = 0; i < handler.getSlots(); i++) {
            if (!handler.getStackInSlot(i).m_41619_()) sb.append(" [").append(i).append("] ").append(handler.getStackInSlot(i));
        }
        IItemHandler upgrades = new BackpackWrapper(stack).getUpgradeHandler();
        for (int i = 0; i < upgrades.getSlots(); i++) {
            if (!upgrades.getStackInSlot(i).m_41619_()) sb.append(" upgrade[").append(i).append("] ").append(upgrades.getStackInSlot(i));
        }
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("contentsUuid")) sb.append(" (uuid set)");
        out.println(sb);
    }
}
