// Stand-in for Minecraft 1.20.1's Minecraft (not the real class): the client, its player, screen, font,
// mouse and window; turns the stand-in game's input into Forge screen events and vanilla handling.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Keyboard input reaches the screen with scan code and modifiers fixed at 0, and the character
 * typed with modifiers fixed at 0; the real client passes on what the keyboard reports.
 */
public class Minecraft {
    public interface ScreenFactory {
        AbstractContainerScreen<?> open(int containerId, String kind, int size, LocalPlayer player);
    }

    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final MouseHandler f_91067_ = new MouseHandler();
    private final Window window = new Window();
    private final ScreenFactory screens;
    private ClientPacketListener connection;
    public boolean shiftDown;

    public Minecraft(UUID playerId, ScreenFactory screens) {
        instance = this;
        this.screens = screens;
        this.f_91074_ = new LocalPlayer(new Level(true), playerId);
    }

    public static Minecraft m_91087_() { return instance; }

    public Window m_91268_() { return window; }

    public ClientPacketListener getConnection() { return connection; }

    public void setConnection(ClientPacketListener connection) { this.connection = connection; }

    public double mouseX() { return f_91067_.xpos * window.m_85445_() / window.m_85443_(); }

    public double mouseY() { return f_91067_.ypos * window.m_85446_() / window.m_85444_(); }

    public void moveMouse(double guiX, double guiY) {
        f_91067_.xpos = guiX * window.m_85443_() / window.m_85445_();
        f_91067_.ypos = guiY * window.m_85444_() / window.m_85446_();
    }

    /**
     * Clearing the screen leaves it null here, while the real setScreen puts up the title screen
     * when no level is loaded or the death screen when the player is dying.
     */
    public void setScreen(Screen screen) {
        if (f_91080_ != null) f_91080_.removed();
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.m_85445_(), window.m_85446_());
    }

    public void openMenuScreen(int containerId, String kind, int size) {
        AbstractContainerScreen<?> screen = screens.open(containerId, kind, size, f_91074_);
        f_91074_.f_36096_ = screen.m_6262_();
        setScreen(screen);
    }

    public void closeContainer() {
        connection.m_104955_(new ServerboundContainerClosePacket(f_91074_.f_36096_.f_38840_));
        f_91074_.doCloseContainer();
        setScreen(null);
    }

    /** Runs the click on the client's menu, then tells the server with the slots it changed and the carried stack. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type) {
        AbstractContainerMenu menu = f_91074_.f_36096_;
        if (menu.f_38840_ != containerId) return;
        List<ItemStack> before = new ArrayList<>();
        for (var slot : menu.f_38839_) before.add(slot.m_7993_().m_41777_());
        menu.m_150399_(slotId, button, type, f_91074_);
        Int2ObjectOpenHashMap<ItemStack> changed = new Int2ObjectOpenHashMap<>();
        for (int i = 0; i < before.size(); i++) {
            ItemStack now = menu.f_38839_.get(i).m_7993_();
            if (!ItemStack.matches(before.get(i), now)) changed.put(i, now.m_41777_());
        }
        connection.m_104955_(new ServerboundContainerClickPacket(containerId, menu.m_182424_(), slotId, button, type, menu.m_142621_().m_41777_(), changed));
    }

    public void mousePressed(double x, double y, int button) {
        moveMouse(x, y);
        if (f_91080_ != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(f_91080_, x, y, button))) {
            f_91080_.m_6375_(x, y, button);
        }
    }

    public void mouseReleased(double x, double y, int button) {
        moveMouse(x, y);
        if (f_91080_ != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(f_91080_, x, y, button))) {
            f_91080_.mouseReleased(x, y, button);
        }
    }

    public void mouseDragged(double x, double y, int button) {
        double dx = x - mouseX(), dy = y - mouseY();
        moveMouse(x, y);
        if (f_91080_ != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Pre(f_91080_, x, y))) {
            f_91080_.mouseDragged(x, y, button, dx, dy);
        }
    }

    public void mouseScrolled(double x, double y, double delta) {
        moveMouse(x, y);
        if (f_91080_ != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(f_91080_, x, y, delta))) {
            f_91080_.mouseScrolled(x, y, delta);
        }
    }

    public void keyPressed(int keyCode) {
        if (f_91080_ != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(f_91080_, keyCode, 0, 0))) {
            f_91080_.m_7933_(keyCode, 0, 0);
        }
    }

    public void charTyped(char c) {
        if (f_91080_ != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.CharacterTyped.Pre(f_91080_, c, 0))) {
            f_91080_.m_5534_(c, 0);
        }
    }

    /** One frame: the screen, then Forge's Render.Post; returns the frame log. */
    public List<String> render() {
        List<String> log = new ArrayList<>();
        // Only Render.Post is posted here, and the partial tick is fixed at 0, whereas Forge posts
        // Render.Pre first and skips the screen's own render when that event is cancelled.
        if (f_91080_ == null) return log;
        GuiGraphics graphics = new GuiGraphics(log);
        int mx = (int) mouseX(), my = (int) mouseY();
        f_91080_.m_88315_(graphics, mx, my, 0f);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(f_91080_, graphics));
        return log;
    }
}
