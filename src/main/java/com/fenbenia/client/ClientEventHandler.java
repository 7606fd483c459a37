/*
 * Adds a client-side backpack panel to the left of supported container screens. The panel draws
 * the carried backpack's slots, an optional upgrade column, two sort buttons and a search box, and
 * takes mouse and key input for them. Shared static state is kept across screens and rewritten by
 * every handler: the panel flags, page, scroll row, drag anchor, sort settings, search query and
 * grid size. On screen init, calculateDynamicLayout sizes the grid and the widgets are built; for
 * screens outside sophisticatedstorage, proxy slots are added to the menu and placed by
 * updateSlotPositions. For sophisticatedstorage screens no slots are added, so clicks on the panel
 * are hit-tested here and sent to the server as packets.
 */
package com.fenbenia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.fenbenia.config.Config;
import com.fenbenia.mixin.AbstractContainerMenuAccessor;
import com.fenbenia.mixin.AbstractContainerScreenAccessor;
import com.fenbenia.mixin.SlotAccessor;
import com.fenbenia.network.ActiveBackpackPacket;
import com.fenbenia.network.BackpackInteractPacket;
import com.fenbenia.network.MoveToBackpackPacket;
import com.fenbenia.network.PacketHandler;
import com.fenbenia.network.SortInventoryPacket;
import com.fenbenia.network.ToggleBackpackPacket;
import com.fenbenia.util.BackpackHelper;
import com.fenbenia.util.DelegatingBackpackHandler;
import com.fenbenia.util.DelegatingUpgradeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "fenbenia", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientEventHandler {

    /**
     * isBackpackPanelOpen is the player's toggle, and currentlyDisplayed is what is actually
     * shown. currentlyDisplayed stays false while the recipe book is open, even when the toggle is
     * on. The render handler compares the two every frame and resyncs slots, controls and the
     * server when they differ, so closing the book brings the panel back.
     */
    public static boolean isBackpackPanelOpen = false;
    /**
     * Used only in legacy pagination mode, while scrollRow is used only in scroll mode. Both index
     * into the filtered slot list, are clamped wherever they are read, and are reset to 0 on init,
     * on a backpack switch and on every search edit.
     */
    public static int currentPage = 0;
    public static int scrollRow = 0;
    public static boolean currentlyDisplayed = false;

    /**
     * Drag state is set by a press on the scrollbar track, read by onMouseDragged and cleared by
     * onMouseReleased. The start mouse Y and start row anchor the drag, so each new row comes from
     * the total movement since the press rather than from summed per-event deltas, which would
     * drift through rounding.
     */
    public static boolean isDraggingScrollbar = false;
    public static float scrollbarDragStartMouseY = 0;
    public static int scrollbarDragStartScrollRow = 0;


    /**
     * Sort settings live only on the client until a sort button sends them in a
     * SortInventoryPacket. Being static, they persist across screens and are reused by the next
     * screen's buttons.
     */
    public static SortInventoryPacket.SortType currentSortType = SortInventoryPacket.SortType.NAME;
    public static boolean currentSortAscending = true;

    /**
     * Maps a backpack's stored dye value to one of a fixed set of panel textures. Each constant
     * also carries the text color and shadow flag used for labels drawn on that texture, so text
     * stays readable on light and dark sheets.
     */
    public enum BackpackColor {
        WHITE(0xF9FFFE, "white_backpack_gui.png", 0x404040, false),
        ORANGE(0xF97F1D, "orange_backpack_gui.png", 0xFFFFFF, true),
        MAGENTA(0xC74EBD, "magenta_backpack_gui.png", 0xFFFFFF, true),
        LIGHT_BLUE(0x3AB3DA, "light_blue_backpack_gui.png", 0xFFFFFF, true),
        YELLOW(0xFED83D, "yellow_backpack_gui.png", 0x404040, false),
        LIME(0x80C71F, "lime_backpack_gui.png", 0xFFFFFF, true),
        PINK(0xF38BAA, "pink_backpack_gui.png", 0xFFFFFF, true),
        GRAY(0x474F52, "gray_backpack_gui.png", 0xFFFFFF, true),
        LIGHT_GRAY(0x9D9D97, "light_gray_backpack_gui.png", 0xFFFFFF, true),
        CYAN(0x169C9C, "cyan_backpack_gui.png", 0xFFFFFF, true),
        PURPLE(0x8932B8, "purple_backpack_gui.png", 0xFFFFFF, true),
        BLUE(0x3C44AA, "blue_backpack_gui.png", 0xFFFFFF, true),
        BROWN(0x835432, "brown_backpack_gui.png", 0xFFFFFF, true),
        GREEN(0x5E7C16, "green_backpack_gui.png", 0xFFFFFF, true),
        RED(0xB02E26, "red_backpack_gui.png", 0xFFFFFF, true),
        BLACK(0x1D1D21, "black_backpack_gui.png", 0xFFFFFF, true),
        MIXED_GREEN(0xBDD070, "18color_backpack_gui.png", 0x404040, false);

        public final int rgb;
        public final ResourceLocation texture;
        public final int textColor;
        public final boolean dropShadow;

        BackpackColor(int rgb, String textureName, int textColor, boolean dropShadow) {
            this.rgb = rgb;
            // Each texture name is resolved under the fenbenia namespace in textures/gui, once per
            // constant when the enum loads.
            this.texture = new ResourceLocation("fenbenia", "textures/gui/" + textureName);
            this.textColor = textColor;
            this.dropShadow = dropShadow;
        }

        /**
         * Picks the constant whose rgb is nearest by squared Euclidean distance over the red,
         * green and blue bytes. The strict less-than keeps the earlier constant on ties. Example:
         * target 0xFFFFFF against WHITE gives differences 6, 0 and 1, so a distance of 37, and
         * WHITE is kept unless a later constant comes closer.
         */
        public static BackpackColor getClosest(int targetRgb) {
            BackpackColor closest = WHITE;
            double minDistance = Double.MAX_VALUE;
            int tr = (targetRgb >> 16) & 0xFF;
            int tg = (targetRgb >> 8) & 0xFF;
            int tb = targetRgb & 0xFF;

            for (BackpackColor color : values()) {
                int r = (color.rgb >> 16) & 0xFF;
                int g = (color.rgb >> 8) & 0xFF;
                int b = color.rgb & 0xFF;
                // The square root is skipped because it does not change which distance is
                // smallest.
                double dist = Math.pow(tr - r, 2) + Math.pow(tg - g, 2) + Math.pow(tb - b, 2);
                if (dist < minDistance) {
                    minDistance = dist;
                    closest = color;
                }
            }
            return closest;
        }
    }

    /**
     * These sizes are mutable and are rewritten by calculateDynamicLayout from the space around
     * the current screen; the initial values hold only until the first layout. Every size helper
     * below reads them, so layout must be recalculated before panel sizes or slot positions are
     * used.
     */
    public static int SLOT_COLS = 9;
    public static int MAX_ROWS_PER_PAGE = 6;
    public static int SLOTS_PER_PAGE = SLOT_COLS * MAX_ROWS_PER_PAGE;

    public static boolean isLegacyPagination() {
        return Config.ENABLE_LEGACY_PAGINATION.get();
    }

    public static boolean isUpgradeSlotsEnabled() {
        return Config.ENABLE_UPGRADE_SLOTS.get();
    }

    /**
     * 18 matches the slot pitch, so the upgrade column lines up with one grid column.
     * getUpgradeColWidth returns 0 when upgrades are off, so the width formulas need no extra
     * branch.
     */
    public static final int UPGRADE_COL_WIDTH = 18;
    public static int getUpgradeColWidth() {
        return isUpgradeSlotsEnabled() ? UPGRADE_COL_WIDTH : 0;
    }

    private static final ResourceLocation EMPTY_UPGRADE_SLOT_TEX = new ResourceLocation("sophisticatedcore", "textures/item/empty_upgrade_slot.png");
    /**
     * GAP is the space between the panel and the screen's left edge. MARGIN_LEFT and MARGIN_TOP
     * place the first slot inside the panel, and MARGIN_TOP leaves a header row where the title,
     * search box and sort buttons sit at panelY + 6.
     */
    private static final int GAP = 4;
    private static final int MARGIN_LEFT = 8;
    private static final int MARGIN_TOP = 20;

    /**
     * Index into the list from findAllPlayerBackpacks. cycleActiveBackpack keeps it in range and
     * mirrors it to BackpackHelper and to the server.
     */
    public static int activeBackpackIndex = 0;
    private static final ResourceLocation BUTTON_TEX = new ResourceLocation("fenbenia", "textures/gui/button.png");
    private static final ResourceLocation BACKPACK_GUI_TEX = new ResourceLocation("fenbenia", "textures/gui/backpack_gui.png");

    /**
     * Falls back in order: a positive slot count from the item-handler capability, then
     * BackpackItem.getNumberOfSlots, then 27 for any other stack BackpackHelper.isBackpack
     * accepts, else 0. A null stack, or one for which m_41619_ is true, gives 0 at once.
     */
    public static int getBackpackSlotCount(ItemStack backpack) {
        if (backpack == null || backpack.m_41619_()) return 0;
        
        LazyOptional<IItemHandler> opt = backpack.getCapability(ForgeCapabilities.ITEM_HANDLER, null);
        if (opt.isPresent()) {
            IItemHandler cap = opt.resolve().get();
            if (cap.getSlots() > 0) {
                return cap.getSlots();
            }
        }

        if (backpack.m_41720_() instanceof BackpackItem bItem) {
            return bItem.getNumberOfSlots();
        }

        if (BackpackHelper.isBackpack(backpack)) {
            return 27; // Default to a standard backpack size
        }
        
        return 0;
    }

    /**
     * Ceiling division by the current column count, with a minimum of 1 so an empty or fully
     * filtered list still gets one row. Example with 9 columns: 27 slots give 3 rows, 28 give 4
     * and 0 give 1.
     */
    public static int getTotalRows(int totalSlots) {
        return Math.max(1, (int) Math.ceil(totalSlots / (double) SLOT_COLS));
    }

    /**
     * Rows shown at once. The result is raised to the upgrade-slot count of the player's current
     * backpack, so the upgrade column fits, then capped by MAX_ROWS_PER_PAGE. Example: 40 slots at
     * 9 columns is 5 rows; with 2 upgrades and a cap of 4 the result is 4.
     */
    public static int getVisibleRows(int totalSlots) {
        int upg = 0;
        if (isUpgradeSlotsEnabled()) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                ItemStack bp = BackpackHelper.findPlayerBackpack(mc.f_91074_);
                upg = DelegatingUpgradeHandler.getNumberOfUpgradeSlots(bp);
            }
        }
        return Math.min(Math.max(getTotalRows(totalSlots), upg), MAX_ROWS_PER_PAGE);
    }

    /**
     * Rows hidden below the visible window, never negative. In the 40-slot example above, 5 total
     * rows minus 4 visible leaves 1 row of scrolling.
     */
    public static int getMaxScrollRows(int totalSlots) {
        return Math.max(0, getTotalRows(totalSlots) - getVisibleRows(totalSlots));
    }

    public static boolean isScrollable(int totalSlots) {
        return getMaxScrollRows(totalSlots) > 0;
    }

    /**
     * The width is 18 px per column plus the left margin, 6 px of right padding and the upgrade
     * column. Scroll mode adds 8 px for the scrollbar track, but only when the list actually
     * scrolls, so the width can change as the search filter changes. Example: 9 columns, upgrades
     * on, scrollable: 18 + 162 + 8 + 6 + 8 = 202.
     */
    public static int getPanelWidth(int totalSlots) {
        int upgColWidth = getUpgradeColWidth();
        if (isLegacyPagination()) {
            return upgColWidth + SLOT_COLS * 18 + MARGIN_LEFT + 6;
        }
        return upgColWidth + SLOT_COLS * 18 + MARGIN_LEFT + 6 + (isScrollable(totalSlots) ? 8 : 0);
    }

    /**
     * Legacy mode sizes the panel for one page, at most SLOTS_PER_PAGE slots, raised to the
     * upgrade count. It adds a 20 px strip for the page arrows when there is more than one page.
     * Scroll mode is MARGIN_TOP + visible rows * 18 + 6, e.g. 3 rows give 20 + 54 + 6 = 80.
     */
    public static int getPanelHeight(int totalSlots) {
        if (isLegacyPagination()) {
            int displaySlots = Math.min(totalSlots, SLOTS_PER_PAGE);
            // Treating zero slots as one keeps at least one row, so an empty backpack still gets a
            // drawable panel.
            int rows = Math.max(1, (int) Math.ceil((displaySlots > 0 ? displaySlots : 1) / (double) SLOT_COLS));
            
            if (isUpgradeSlotsEnabled()) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null) {
                    ItemStack bp = BackpackHelper.findPlayerBackpack(mc.f_91074_);
                    rows = Math.max(rows, DelegatingUpgradeHandler.getNumberOfUpgradeSlots(bp));
                }
            }

            boolean hasPagination = totalSlots > SLOTS_PER_PAGE;
            return MARGIN_TOP + rows * 18 + 6 + (hasPagination ? 20 : 0);
        }
        return MARGIN_TOP + getVisibleRows(totalSlots) * 18 + 6;
    }

    /**
     * Moves the active backpack by delta with wrap-around and does nothing unless the player
     * carries at least two backpacks. Java's % can be negative, so the result is corrected: delta
     * -1 from index 0 with 3 backpacks gives -1, then +3 gives 2. The change is applied locally
     * and sent to the server. Page and scroll are reset because the new backpack can have a
     * different size. The layout is redone only while the toggle is on.
     */
    public static void cycleActiveBackpack(int delta, AbstractContainerScreen<?> screen) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        
        List<ItemStack> all = BackpackHelper.findAllPlayerBackpacks(mc.f_91074_);
        if (all.size() <= 1) return;

        activeBackpackIndex = (activeBackpackIndex + delta) % all.size();
        if (activeBackpackIndex < 0) activeBackpackIndex += all.size();

        BackpackHelper.setActiveBackpack(mc.f_91074_, activeBackpackIndex);
        PacketHandler.INSTANCE.sendToServer(new ActiveBackpackPacket(activeBackpackIndex));

        currentPage = 0;
        scrollRow = 0;

        if (isBackpackPanelOpen) {
            calculateDynamicLayout(screen);
            updateControlBounds(screen);
            updateSlotPositions(screen, true);
        }
    }

    /**
     * Flattens a component into one lowercase string. It holds the resolved text, the translation
     * key when the contents are translatable, and then the same for each sibling, recursively and
     * separated by spaces. Rarity matching can then hit either the displayed words or the key.
     * Null gives an empty string.
     */
    private static String getDeepTextAndKeys(Component component) {
        if (component == null) return "";
        String base = component.getString().toLowerCase();
        String key = component.m_214077_() instanceof TranslatableContents tc ? " " + tc.m_237508_().toLowerCase() : "";
        
        List<Component> siblings = component.m_7360_();
        if (siblings.isEmpty()) {
            return base + key;
        }
        StringBuilder sb = new StringBuilder(base).append(key);
        for (Component sibling : siblings) {
            sb.append(" ").append(getDeepTextAndKeys(sibling));
        }
        return sb.toString();
    }

    /**
     * Returns 0 for any screen class outside the sophisticatedstorage package. Otherwise it checks
     * the title text and keys for tier words from highest to lowest, so the first match wins and a
     * title naming two tiers gets the higher one. A title with no tier word gives 1.
     */
    public static int getSophisticatedRarityLevel(AbstractContainerScreen<?> screen) {
        if (!screen.getClass().getName().startsWith("net.p3pp3rf1y.sophisticatedstorage")) {
            return 0;
        }

        String fullData = getDeepTextAndKeys(screen.m_96636_());

        if (fullData.contains("netherite")) return 5;
        if (fullData.contains("diamond") || fullData.contains("diamante")) return 4;
        if (fullData.contains("gold") || fullData.contains("oro")) return 3;
        if (fullData.contains("iron") || fullData.contains("ferro")) return 2;
        
        return 1;
    }

    /**
     * The vertical offset pushes the panel down on sophisticatedstorage screens: 30 px at level 1
     * plus 18 px per level above it. Example: level 4 gives 30 + 3 * 18 = 84. Other screens get 0.
     */
    public static int getSophisticatedOffset(AbstractContainerScreen<?> screen) {
        int rarity = getSophisticatedRarityLevel(screen);
        if (rarity == 0) return 0;
        return 30 + (rarity - 1) * 18;
    }

    /**
     * Fits the grid into the space left of the screen. Columns: the room left of guiLeft, minus
     * GAP, margins and upgrade column, divided by 18 and clamped to between 2 and 9 (10 without
     * upgrades). Example: guiLeft 200, scroll mode, upgrades on gives (196 - 22 - 18) / 18 = 8
     * columns. Rows: the screen's image height minus the reserves below, divided by 18, at least
     * 1; 166 px in scroll mode gives (166 - 26) / 18 = 7. SLOTS_PER_PAGE is recomputed from both.
     */
    public static void calculateDynamicLayout(AbstractContainerScreen<?> screen) {
        int guiLeft = screen.getGuiLeft();
        int guiTop = screen.getGuiTop();
        int imageHeight = ((AbstractContainerScreenAccessor) screen).getImageHeight();
        boolean legacy = isLegacyPagination();

        int maxPanelWidth = guiLeft - GAP;
        int upgColWidth = getUpgradeColWidth();
        int maxColsLimit = isUpgradeSlotsEnabled() ? 9 : 10;
        // Legacy mode reserves only the margin and 6 px of padding. Scroll mode reserves 8 px more
        // for the scrollbar track.
        int maxCols = (maxPanelWidth - (legacy ? MARGIN_LEFT + 6 : MARGIN_LEFT + 14) - upgColWidth) / 18;
        SLOT_COLS = Math.max(2, Math.min(maxColsLimit, maxCols));

        int offset = getSophisticatedOffset(screen);
        int rarity = getSophisticatedRarityLevel(screen);
        int maxPanelHeight = imageHeight;
        // When guiTop is below 22 there is no room for the toggle button above the screen, so it
        // moves under the panel and its height is reserved here. Sophisticated screens give up
        // their offset and another 22 px.
        if (guiTop < 22) maxPanelHeight -= 22;
        maxPanelHeight -= offset;
        
        if (rarity > 0) maxPanelHeight -= 22;
        // The reserve is 64 px for the header and page strip in legacy mode, and MARGIN_TOP plus 6
        // px of bottom padding in scroll mode.
        int maxRows = (maxPanelHeight - (legacy ? 64 : (MARGIN_TOP + 6))) / 18;
        MAX_ROWS_PER_PAGE = Math.max(1, maxRows);
        SLOTS_PER_PAGE = SLOT_COLS * MAX_ROWS_PER_PAGE;
    }

    /**
     * Prefers the clothColor tag, then color, and maps the value to the nearest BackpackColor
     * texture. Stacks with no tag, or with neither key, use the default panel sheet. The sort
     * buttons use this so their icons come from the same sheet as the panel.
     */
    public static ResourceLocation getBackpackTexture(ItemStack backpack) {
        if (backpack.m_41619_() || !backpack.m_41782_()) return BACKPACK_GUI_TEX;
        CompoundTag tag = backpack.m_41783_();
        if (tag.m_128441_("clothColor")) {
            int clothColor = tag.m_128451_("clothColor");
            return BackpackColor.getClosest(clothColor).texture;
        } else if (tag.m_128441_("color")) {
            int rgb = tag.m_128451_("color");
            return BackpackColor.getClosest(rgb).texture;
        }
        return BACKPACK_GUI_TEX;
    }

    /**
     * Draws a box of any size from a sliceWidth by sliceHeight region at (u, v) on a 256 by 256
     * sheet. The four border-sized corners are copied unscaled, and the four edges and the center
     * use the blit that takes separate destination and source sizes, so they stretch. width and
     * height must be at least 2 * border, or the edge and center sizes go negative.
     */
    private static void render9Slice(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height, int u, int v, int sliceWidth, int sliceHeight, int border) {
        graphics.m_280218_(texture, x, y, u, v, border, border);
        graphics.m_280218_(texture, x + width - border, y, u + sliceWidth - border, v, border, border);
        graphics.m_280218_(texture, x, y + height - border, u, v + sliceHeight - border, border, border);
        graphics.m_280218_(texture, x + width - border, y + height - border, u + sliceWidth - border, v + sliceHeight - border, border, border);

        graphics.m_280411_(texture, x + border, y, width - border * 2, border, u + border, v, sliceWidth - border * 2, border, 256, 256);
        graphics.m_280411_(texture, x + border, y + height - border, width - border * 2, border, u + border, v + sliceHeight - border, sliceWidth - border * 2, border, 256, 256);
        graphics.m_280411_(texture, x, y + border, border, height - border * 2, u, v + border, border, sliceHeight - border * 2, 256, 256);
        graphics.m_280411_(texture, x + width - border, y + border, border, height - border * 2, u + sliceWidth - border, v + border, border, sliceHeight - border * 2, 256, 256);
        graphics.m_280411_(texture, x + border, y + border, width - border * 2, height - border * 2, u + border, v + border, sliceWidth - border * 2, sliceHeight - border * 2, 256, 256);
    }

    /**
     * Only screens implementing RecipeUpdateListener can report a recipe book. The result is true
     * when that listener's component exists and m_100385_ is true. The panel is hidden while this
     * returns true.
     */
    private static boolean isRecipeBookOpen(AbstractContainerScreen<?> screen) {
        if (screen instanceof RecipeUpdateListener listener) {
            if (listener.m_5564_() != null && listener.m_5564_().m_100385_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whitelists screens by runtime class name. It uses exact matches for the listed
     * crafting-station screens, prefix matches for the container and shulker screens and for
     * anything in the sophisticatedstorage package, and two lowercase substring checks for other
     * screens. A screen with a null menu is rejected first, since slot injection and layout need
     * it. Matching by name means a subclass with a different name is not covered.
     */
    private static boolean isSupportedScreen(AbstractContainerScreen<?> screen) {
        if (screen == null || screen.m_6262_() == null) return false;

        String name = screen.getClass().getName();
        if (name.equals("net.minecraft.client.gui.screens.inventory.CraftingScreen")) return true;
        if (name.equals("net.minecraft.client.gui.screens.inventory.FurnaceScreen")) return true;
        if (name.equals("net.minecraft.client.gui.screens.inventory.SmokerScreen")) return true;
        if (name.equals("net.minecraft.client.gui.screens.inventory.BlastFurnaceScreen")) return true;
        if (name.equals("net.minecraft.client.gui.screens.inventory.AnvilScreen")) return true;
        if (name.equals("net.minecraft.client.gui.screens.inventory.EnchantmentScreen")) return true;
        if (name.equals("net.minecraft.client.gui.screens.inventory.LoomScreen")) return true;
        if (name.equals("net.minecraft.client.gui.screens.inventory.GrindstoneScreen")) return true;
        if (name.equals("net.minecraft.client.gui.screens.inventory.SmithingScreen")) return true;
        if (name.equals("net.minecraft.client.gui.screens.inventory.CartographyTableScreen")) return true;
        if (name.equals("net.minecraft.client.gui.screens.inventory.StonecutterScreen")) return true;
        if (name.equals("net.minecraft.client.gui.screens.inventory.BrewingStandScreen")) return true;
        if (name.equals("net.minecraft.client.gui.screens.inventory.HopperScreen")) return true;
        if (name.equals("net.minecraft.client.gui.screens.inventory.DispenserScreen")) return true;
        if (name.startsWith("net.minecraft.client.gui.screens.inventory.ContainerScreen")) return true;
        if (name.startsWith("net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen")) return true;
        if (name.startsWith("net.p3pp3rf1y.sophisticatedstorage")) return true;

        String nameLower = name.toLowerCase();
        if (nameLower.contains("easyanvils") || nameLower.contains("easymagic")) return true;

        return false;
    }

    /**
     * Recomputes the panel position from the filtered slot count, because the scrollbar can appear
     * or vanish and change the width. It then moves the sort buttons and search box and copies
     * currentlyDisplayed into their f_93624_. Working from the right edge: panelRight = panelX +
     * width - 7, the mode button sits 11 px left of that, the direction button 12 px further left,
     * and the search box ends 1 px left of it. Example: panelX 0, width 202 gives modes at 184,
     * direction at 172 and search right edge at 171. onScreenInit repeats this math, so both must
     * stay in step.
     */
    public static void updateControlBounds(AbstractContainerScreen<?> screen) {
        if (screen == null) return;
        int guiLeft = screen.getGuiLeft();
        int guiTop = screen.getGuiTop();
        Minecraft mc = Minecraft.m_91087_();
        // With no player, an empty stack is used. Its capability lookup then yields a null handler
        // through orElse, which getVisibleSlotIndices accepts.
        ItemStack backpack = mc.f_91074_ != null ? BackpackHelper.findPlayerBackpack(mc.f_91074_) : ItemStack.f_41583_;
        int activeSlots = getBackpackSlotCount(backpack);
        IItemHandler handler = backpack.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        List<Integer> visibleSlots = getVisibleSlotIndices(handler, activeSlots, currentSearchQuery);
        int panelWidth = getPanelWidth(visibleSlots.size());

        int offset = getSophisticatedOffset(screen);
        int panelX = guiLeft - panelWidth - GAP;
        int panelY = guiTop + offset;

        int panelRight = panelX + panelWidth - 7;
        int modeX = panelRight - 11;
        int dirX = modeX - 12;
        int sortY = panelY + 6;

        int searchRight = dirX - 1;
        int searchY = panelY + 6;
        // The search box may grow leftward up to the panel's left margin, but is never given less
        // than its collapsed width, even on a narrow panel.
        int maxSearchWidth = Math.max(BackpackSearchBox.COLLAPSED_WIDTH, searchRight - (panelX + MARGIN_LEFT));

        if (sortModeBtnInstance != null) {
            sortModeBtnInstance.m_252865_(modeX);
            sortModeBtnInstance.m_253211_(sortY);
            sortModeBtnInstance.m_93674_(11);
            sortModeBtnInstance.setHeight(11);
            // The custom render methods below return early when f_93624_ is false, so copying
            // currentlyDisplayed here hides the controls along with the panel.
            sortModeBtnInstance.f_93624_ = currentlyDisplayed;
        }

        if (sortDirBtnInstance != null) {
            sortDirBtnInstance.m_252865_(dirX);
            sortDirBtnInstance.m_253211_(sortY);
            sortDirBtnInstance.m_93674_(11);
            sortDirBtnInstance.setHeight(11);
            sortDirBtnInstance.f_93624_ = currentlyDisplayed;
        }

        if (searchBoxInstance != null) {
            searchBoxInstance.updateBounds(searchRight, searchY, maxSearchWidth);
            searchBoxInstance.f_93624_ = currentlyDisplayed;
        }
    }

    public static boolean matchesFilter(ItemStack stack, String query) {
        if (stack.m_41619_()) return false;
        if (query == null || query.isBlank()) return true;
        
        String[] terms = query.trim().split("\\s+");
        for (String term : terms) {
            if (term.isEmpty()) continue;
            
            if (term.startsWith("@")) {
                // A bare @ leaves an empty modQuery, which every namespace contains, so that term
                // matches any item.
                String modQuery = term.substring(1).toLowerCase(Locale.ROOT);
                ResourceLocation itemKey = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                // An item with no registry key gets an empty namespace, so any non-empty @ term
                // rejects it.
                String modId = itemKey != null ? itemKey.m_135827_().toLowerCase(Locale.ROOT) : "";
                if (!modId.contains(modQuery)) {
                    return false;
                }
            } else if (term.startsWith("#")) {
                String tagQuery = term.substring(1).toLowerCase(Locale.ROOT);
                boolean matchedTag = stack.m_204131_().anyMatch(tag -> {
                    String fullTag = tag.f_203868_().toString().toLowerCase(Locale.ROOT);
                    String tagPath = tag.f_203868_().m_135815_().toLowerCase(Locale.ROOT);
                    return fullTag.contains(tagQuery) || tagPath.contains(tagQuery);
                });
                if (!matchedTag) {
                    return false;
                }
            } else {
                String strQuery = term.toLowerCase(Locale.ROOT);
                String itemName = stack.m_41786_().getString().toLowerCase(Locale.ROOT);
                if (!itemName.contains(strQuery)) {
                    boolean matchedTooltip = false;
                    // Building the tooltip is the costly fallback and only runs when the name
                    // misses. Any exception is swallowed and counts as no match, so one bad item
                    // cannot break filtering of the rest.
                    try {
                        Minecraft mc = Minecraft.m_91087_();
                        List<Component> tooltip = Screen.m_280152_(mc, stack);
                        matchedTooltip = tooltip.stream().anyMatch(c -> c.getString().toLowerCase(Locale.ROOT).contains(strQuery));
                    } catch (Exception ignored) {}
                    
                    if (!matchedTooltip) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns container slot indices in ascending order; a slot's position in the list is its
     * display index. A blank query lists 0 to activeSlots - 1, empty slots included, so the full
     * grid shows. A non-blank query keeps only non-empty matching slots and gives an empty list
     * when handler is null. updateSlotPositions, rendering and the click handlers all map display
     * positions back through this list.
     */
    public static List<Integer> getVisibleSlotIndices(IItemHandler handler, int activeSlots, String query) {
        List<Integer> list = new ArrayList<>();
        if (query == null || query.isBlank()) {
            for (int i = 0; i < activeSlots; i++) {
                list.add(i);
            }
        } else {
            if (handler != null) {
                for (int i = 0; i < activeSlots; i++) {
                    ItemStack stack = handler.getStackInSlot(i);
                    if (!stack.m_41619_() && ClientEventHandler.matchesFilter(stack, query)) {
                        list.add(i);
                    }
                }
            }
        }
        return list;
    }

    /**
     * The widgets live in statics so the render, mouse and key handlers can reach them outside the
     * screen. They are replaced on every supported screen init and are null before the first one.
     * currentSearchQuery outlives the widgets and is copied into each new search box.
     */
    public static AbstractButton sortModeBtnInstance = null;
    public static AbstractButton sortDirBtnInstance = null;
    public static BackpackSearchBox searchBoxInstance = null;
    public static String currentSearchQuery = "";

    /**
     * Runs at the lowest priority, after other init listeners. It stops on unsupported screens,
     * when there is no player or when no backpack is carried. Otherwise it resets scroll, page and
     * drag state, builds the sort, search and toggle widgets, and adds the proxy slots on screens
     * outside sophisticatedstorage.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        if (!isSupportedScreen(screen)) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        int guiLeft = screen.getGuiLeft();
        int guiTop = screen.getGuiTop();

        int buttonX = guiLeft;
        int buttonY = guiTop - 22;

        if (guiTop < 22) {
            buttonX = guiLeft - GAP - 20;
            buttonY = guiTop + getSophisticatedOffset(screen) + 2;
        }

        ItemStack backpack = BackpackHelper.findPlayerBackpack(mc.f_91074_);
        if (backpack.m_41619_()) return;

        // Set before the widgets are built, so each one starts with the right visibility and an
        // open recipe book keeps the panel hidden from the first frame.
        currentlyDisplayed = isBackpackPanelOpen && !isRecipeBookOpen(screen);
        calculateDynamicLayout(screen);
        scrollRow = 0;
        currentPage = 0;
        isDraggingScrollbar = false;

        int activeSlots = getBackpackSlotCount(backpack);
        IItemHandler handler = backpack.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        List<Integer> visibleSlots = getVisibleSlotIndices(handler, activeSlots, currentSearchQuery);
        int panelWidth = getPanelWidth(visibleSlots.size());

        // Calculate layout borders for dynamic control alignment
        int offset = getSophisticatedOffset(screen);
        int panelX = guiLeft - panelWidth - GAP;
        int panelY = guiTop + offset;

        int panelRight = panelX + panelWidth - 7;
        int modeX = panelRight - 11;
        int dirX = modeX - 12;
        int sortY = panelY + 6;

        int searchRight = dirX - 1;
        int searchY = panelY + 6;
        int maxSearchWidth = Math.max(BackpackSearchBox.COLLAPSED_WIDTH, searchRight - (panelX + MARGIN_LEFT));

        // The sort-mode button is an 11 px square. A press advances currentSortType through the
        // enum's order with wrap-around and sends the sort request at once with the current
        // direction. With the four types in the switch below, ordinal 3 becomes (3 + 1) % 4 = 0.
        sortModeBtnInstance = new AbstractButton(modeX, sortY, 11, 11, Component.m_237119_()) {
            @Override
            public void m_5691_() {
                SortInventoryPacket.SortType[] values = SortInventoryPacket.SortType.values();
                currentSortType = values[(currentSortType.ordinal() + 1) % values.length];
                PacketHandler.INSTANCE.sendToServer(new SortInventoryPacket(currentSortType, currentSortAscending));
            }

            // Narration output is left empty for both sort buttons.
            @Override
            public void m_168797_(NarrationElementOutput output) {}

            @Override
            public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
                if (!f_93624_) return;
                Minecraft mc = Minecraft.m_91087_();
                ItemStack bp = BackpackHelper.findPlayerBackpack(mc.f_91074_);
                ResourceLocation customTex = getBackpackTexture(bp);

                int iconU = 0;
                switch (currentSortType) {
                    case NAME -> iconU = 0;
                    case MOD -> iconU = 12;
                    case QUANTITY -> iconU = 24;
                    case TAGS -> iconU = 36;
                }
                int iconV = m_274382_() ? 73 : 62;

                RenderSystem.enableBlend();
                graphics.m_280163_(customTex, m_252754_(), m_252907_(), iconU, iconV, 11, 11, 256, 256);
                RenderSystem.disableBlend();
            }
        };
        sortModeBtnInstance.f_93624_ = currentlyDisplayed;
        event.addListener(sortModeBtnInstance);

        // A press flips currentSortAscending and resends the sort request with the unchanged type,
        // so each click re-sorts on the server.
        sortDirBtnInstance = new AbstractButton(dirX, sortY, 11, 11, Component.m_237119_()) {
            @Override
            public void m_5691_() {
                currentSortAscending = !currentSortAscending;
                PacketHandler.INSTANCE.sendToServer(new SortInventoryPacket(currentSortType, currentSortAscending));
            }

            @Override
            public void m_168797_(NarrationElementOutput output) {}

            @Override
            public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
                if (!f_93624_) return;
                Minecraft mc = Minecraft.m_91087_();
                ItemStack bp = BackpackHelper.findPlayerBackpack(mc.f_91074_);
                ResourceLocation customTex = getBackpackTexture(bp);

                int iconU = currentSortAscending ? 48 : 60;
                int iconV = m_274382_() ? 73 : 62;

                RenderSystem.enableBlend();
                graphics.m_280163_(customTex, m_252754_(), m_252907_(), iconU, iconV, 11, 11, 256, 256);
                RenderSystem.disableBlend();
            }
        };
        sortDirBtnInstance.f_93624_ = currentlyDisplayed;
        event.addListener(sortDirBtnInstance);

        // The search box restores the last query, so a filter typed on one screen carries over to
        // the next.
        searchBoxInstance = new BackpackSearchBox(mc.f_91062_, searchRight, searchY, maxSearchWidth);
        searchBoxInstance.f_93624_ = currentlyDisplayed;
        if (!currentSearchQuery.isEmpty()) {
            searchBoxInstance.m_94144_(currentSearchQuery);
        }
        // On every text change the query is stored, and scroll and page are reset because the
        // filtered list length changes. Proxy slots are re-placed on screens that have them;
        // sophisticatedstorage screens have none. Controls are re-laid out because the panel width
        // can change when the scrollbar appears or vanishes.
        searchBoxInstance.m_94151_(text -> {
            currentSearchQuery = text;
            scrollRow = 0;
            currentPage = 0;
            boolean isSoph = screen.getClass().getName().startsWith("net.p3pp3rf1y.sophisticatedstorage");
            if (!isSoph) {
                updateSlotPositions(screen, currentlyDisplayed);
            }
            updateControlBounds(screen);
        });
        event.addListener(searchBoxInstance);

        // Recomputed before slot injection and before getPanelHeight is used for the toggle button
        // below, since both read the grid sizes.
        calculateDynamicLayout(screen);

        boolean isSophisticated = screen.getClass().getName().startsWith("net.p3pp3rf1y.sophisticatedstorage");
        if (!isSophisticated) {
            // Proxy slots are added only outside sophisticatedstorage. On those screens the panel
            // is drawn only, and clicks reach the server through BackpackInteractPacket in
            // onMouseClicked.
            injectSlots(screen, mc, backpack);
        }

        // Position toggle button correctly after calculation
        buttonX = guiLeft;
        buttonY = guiTop - 22;
        // Without room above the screen, the toggle sits left of the screen just below the panel.
        // Example: guiTop 10, offset 0 and panel height 80 give buttonY 92. onMouseClicked and
        // onMouseScrolled repeat this placement to hit-test the switch arrows, so all three must
        // agree.
        if (guiTop < 22) {
            buttonX = guiLeft - GAP - 20;
            int slots = getBackpackSlotCount(backpack);
            int actualPanelHeight = getPanelHeight(slots);
            int localOffset = getSophisticatedOffset(screen);
            buttonY = guiTop + localOffset + actualPanelHeight + 2;
        }

        // A press flips the toggle, but slots, controls and the server are updated only when the
        // effective state changes. A press while the recipe book is open just records the wish for
        // later. Hiding also drops search focus so keys go back to the screen.
        ImageButton toggleButton = new ImageButton(buttonX, buttonY, 20, 20, 0, 0, 20, new ResourceLocation("minecraft", "textures/gui/container/generic_54.png"), 20, 40, btn -> {
            isBackpackPanelOpen = !isBackpackPanelOpen;
            boolean effectiveOpen = isBackpackPanelOpen && !isRecipeBookOpen(screen);
            if (effectiveOpen != currentlyDisplayed) {
                currentlyDisplayed = effectiveOpen;
                if (!isSophisticated) {
                    updateSlotPositions(screen, effectiveOpen);
                }
                if (sortModeBtnInstance != null) sortModeBtnInstance.f_93624_ = effectiveOpen;
                if (sortDirBtnInstance != null) sortDirBtnInstance.f_93624_ = effectiveOpen;
                if (searchBoxInstance != null) {
                    searchBoxInstance.f_93624_ = effectiveOpen;
                    if (!effectiveOpen) {
                        searchBoxInstance.m_93692_(false);
                    }
                }
                PacketHandler.INSTANCE.sendToServer(new ToggleBackpackPacket(effectiveOpen));
            }
        }) {
            @Override
            public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
                Minecraft mc = Minecraft.m_91087_();
                RenderSystem.setShaderTexture(0, BUTTON_TEX);
                int yOffset = m_274382_() ? 20 : 0;
                graphics.m_280163_(BUTTON_TEX, m_252754_(), m_252907_(), 0, yOffset, this.f_93618_, this.f_93619_, 20, 40);
                
                ItemStack currentBP = BackpackHelper.findPlayerBackpack(mc.f_91074_);
                if (!currentBP.m_41619_()) {
                    graphics.m_280480_(currentBP, m_252754_() + 2, m_252907_() + 2);
                }
                
                List<ItemStack> all = BackpackHelper.findAllPlayerBackpacks(mc.f_91074_);
                if (all.size() > 1) {
                    RenderSystem.setShaderTexture(0, BACKPACK_GUI_TEX);
                    int bX = m_252754_(), bY = m_252907_();
                    
                    // Left arrow
                    boolean hoverLeft = mouseX >= bX - 10 && mouseX <= bX && mouseY >= bY && mouseY <= bY + 20;
                    graphics.m_280163_(BACKPACK_GUI_TEX, bX - 10, bY + 6, 160, hoverLeft ? 8 : 0, 8, 8, 256, 256);
                    
                    // Right arrow
                    boolean hoverRight = mouseX >= bX + 20 && mouseX <= bX + 30 && mouseY >= bY && mouseY <= bY + 20;
                    graphics.m_280163_(BACKPACK_GUI_TEX, bX + 22, bY + 6, 176, hoverRight ? 8 : 0, 8, 8, 256, 256);
                }
            }
        };
        event.addListener(toggleButton);

        // When a screen opens with the panel already shown, the server is told at once, matching
        // the toggle and render paths.
        if (currentlyDisplayed) {
            PacketHandler.INSTANCE.sendToServer(new ToggleBackpackPacket(true));
        }
    }

    /**
     * Needs an item-handler capability or a BackpackItem, or it adds nothing. It looks for an
     * existing BackpackSlotItemHandler first, so a second init on the same menu adds no duplicate
     * slots. It then adds one slot per DelegatingBackpackHandler slot and then MAX_UPGRADE_SLOTS
     * upgrade slots, all parked at -9999 off screen. updateSlotPositions later moves the shown
     * ones into view.
     */
    private static void injectSlots(AbstractContainerScreen<?> screen, Minecraft mc, ItemStack backpack) {
        calculateDynamicLayout(screen);
        LazyOptional<IItemHandler> opt = backpack.getCapability(ForgeCapabilities.ITEM_HANDLER, null);
        boolean isBackpack = backpack.m_41720_() instanceof BackpackItem;
        if (!opt.isPresent() && !isBackpack) return;

        boolean alreadyInjected = false;
        for (Slot slot : screen.m_6262_().f_38839_) {
            if (slot instanceof BackpackSlotItemHandler) {
                alreadyInjected = true;
                break;
            }
        }

        if (!alreadyInjected) {
            DelegatingBackpackHandler delegatingHandler = new DelegatingBackpackHandler(mc.f_91074_);
            int slots = delegatingHandler.getSlots();
            for (int i = 0; i < slots; i++) {
                BackpackSlotItemHandler slot = new BackpackSlotItemHandler(delegatingHandler, i, -9999, -9999);
                ((AbstractContainerMenuAccessor) screen.m_6262_()).invokeAddSlot(slot);
            }

            DelegatingUpgradeHandler delegatingUpgradeHandler = new DelegatingUpgradeHandler(mc.f_91074_);
            for (int i = 0; i < DelegatingUpgradeHandler.MAX_UPGRADE_SLOTS; i++) {
                BackpackUpgradeSlotItemHandler upgSlot = new BackpackUpgradeSlotItemHandler(delegatingUpgradeHandler, mc.f_91074_, i, -9999, -9999);
                ((AbstractContainerMenuAccessor) screen.m_6262_()).invokeAddSlot(upgSlot);
            }
        }
        updateSlotPositions(screen, currentlyDisplayed);
        PacketHandler.INSTANCE.sendToServer(new ToggleBackpackPacket(currentlyDisplayed));
    }

    /**
     * Slot positions are relative to the screen's origin, so startX is negative: the grid begins
     * panelWidth + GAP left of the screen plus the margin. The page or scroll row is clamped
     * first, which corrects values left over from a longer filter. Then the window of the filtered
     * list is chosen and each container slot in it is mapped to its offset inside the window.
     * Slots in the window go into the grid after the upgrade column; every other proxy slot is
     * parked at -9999.
     */
    private static void updateSlotPositions(AbstractContainerScreen<?> screen, boolean open) {
        if (screen == null || screen.m_6262_() == null) return;
        calculateDynamicLayout(screen);

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        ItemStack bp = BackpackHelper.findPlayerBackpack(mc.f_91074_);
        int activeSlots = getBackpackSlotCount(bp);
        IItemHandler handler = bp.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        List<Integer> visibleSlots = getVisibleSlotIndices(handler, activeSlots, currentSearchQuery);
        int totalVisible = visibleSlots.size();

        int panelWidth = getPanelWidth(totalVisible);
        int offset = getSophisticatedOffset(screen);
        int startX = -panelWidth - GAP + MARGIN_LEFT;
        int startY = MARGIN_TOP + offset;

        Map<Integer, Integer> containerSlotToDisplayIndex = new HashMap<>();
        int startIdx, endIdx;

        if (isLegacyPagination()) {
            // Example: 60 visible slots with SLOTS_PER_PAGE 54 give 2 pages; page 1 covers display
            // indices 54 to 59.
            int totalPages = Math.max(1, (int) Math.ceil(totalVisible / (double) SLOTS_PER_PAGE));
            currentPage = Math.max(0, Math.min(totalPages - 1, currentPage));
            startIdx = currentPage * SLOTS_PER_PAGE;
            endIdx = Math.min(startIdx + SLOTS_PER_PAGE, totalVisible);
        } else {
            int visibleRows = getVisibleRows(totalVisible);
            int maxScrollRows = getMaxScrollRows(totalVisible);
            scrollRow = Math.max(0, Math.min(maxScrollRows, scrollRow));
            // Example: scroll row 2, 9 columns, 4 visible rows and 40 visible slots give startIdx
            // 18 and endIdx min(54, 40) = 40.
            startIdx = scrollRow * SLOT_COLS;
            endIdx = Math.min(startIdx + visibleRows * SLOT_COLS, totalVisible);
        }

        for (int displayIdx = startIdx; displayIdx < endIdx; displayIdx++) {
            int containerSlot = visibleSlots.get(displayIdx);
            containerSlotToDisplayIndex.put(containerSlot, displayIdx - startIdx);
        }

        // Upgrade slots are placed by their own index, one per row in the left column. Only
        // indices below the current backpack's upgrade count are shown, and only while the panel
        // is open.
        boolean upgEnabled = isUpgradeSlotsEnabled();
        int upgCount = upgEnabled ? DelegatingUpgradeHandler.getNumberOfUpgradeSlots(bp) : 0;
        int upgColWidth = getUpgradeColWidth();

        for (Slot slot : screen.m_6262_().f_38839_) {
            if (slot instanceof BackpackUpgradeSlotItemHandler upgSlot) {
                int idx = upgSlot.m_150661_();
                if (open && upgEnabled && idx < upgCount) {
                    ((SlotAccessor) upgSlot).setX(startX);
                    ((SlotAccessor) upgSlot).setY(startY + idx * 18);
                } else {
                    ((SlotAccessor) upgSlot).setX(-9999);
                    ((SlotAccessor) upgSlot).setY(-9999);
                }
            } else if (slot instanceof BackpackSlotItemHandler customSlot) {
                int idx = customSlot.m_150661_(); // container slot index
                if (open && containerSlotToDisplayIndex.containsKey(idx)) {
                    int relIdx = containerSlotToDisplayIndex.get(idx);
                    // The window offset becomes grid coordinates, e.g. offset 10 with 9 columns is
                    // column 1, row 1.
                    int col = relIdx % SLOT_COLS;
                    int row = relIdx / SLOT_COLS;
                    ((SlotAccessor) customSlot).setX(startX + upgColWidth + col * 18);
                    ((SlotAccessor) customSlot).setY(startY + row * 18);
                } else {
                    ((SlotAccessor) customSlot).setX(-9999);
                    ((SlotAccessor) customSlot).setY(-9999);
                }
            }
        }
    }

    /**
     * Draws the panel after the screen itself. It first reconciles the toggle with the recipe
     * book. If the panel is shown but no backpack is carried, it closes the toggle and parks the
     * slots. Otherwise it redoes layout, controls and slot positions, then draws the box, upgrade
     * and slot backgrounds, page arrows or scrollbar, title, items, hover highlight, one tooltip
     * and finally the controls.
     */
    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        if (!isSupportedScreen(screen)) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        boolean isSophisticated = screen.getClass().getName().startsWith("net.p3pp3rf1y.sophisticatedstorage");

        // The check runs every frame, so opening the recipe book hides the panel and drops search
        // focus without touching isBackpackPanelOpen. On sophisticatedstorage screens there are no
        // slots to move, and no packet is sent here.
        boolean effectiveOpen = isBackpackPanelOpen && !isRecipeBookOpen(screen);
        if (effectiveOpen != currentlyDisplayed) {
            currentlyDisplayed = effectiveOpen;
            updateControlBounds(screen);
            if (!effectiveOpen && searchBoxInstance != null) searchBoxInstance.m_93692_(false);
            if (!isSophisticated) {
                updateSlotPositions(screen, effectiveOpen);
                PacketHandler.INSTANCE.sendToServer(new ToggleBackpackPacket(effectiveOpen));
            }
        }

        if (!currentlyDisplayed) return;

        ItemStack backpack = BackpackHelper.findPlayerBackpack(mc.f_91074_);
        if (backpack.m_41619_()) {
            isBackpackPanelOpen = false;
            if (!isSophisticated) {
                updateSlotPositions(screen, false);
            }
            return;
        }

        // Layout is refreshed every frame, so a resized window, changed filter or changed backpack
        // shows up before anything is drawn or clicked.
        calculateDynamicLayout(screen);
        updateControlBounds(screen);
        if (!isSophisticated) updateSlotPositions(screen, true);

        IItemHandler handler = backpack.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);

        // This is the same fallback chain as getBackpackSlotCount, but it reuses the handler
        // resolved above so the items drawn come from the same handler.
        int totalSlots = 0;
        if (handler != null && handler.getSlots() > 0) {
            totalSlots = handler.getSlots();
        } else if (backpack.m_41720_() instanceof BackpackItem bItem) {
            totalSlots = bItem.getNumberOfSlots();
        }

        if (totalSlots <= 0 && BackpackHelper.isBackpack(backpack)) {
            totalSlots = 27;
        }

        if (totalSlots <= 0) return;
        GuiGraphics graphics = event.getGuiGraphics();
        ResourceLocation currentTex = BACKPACK_GUI_TEX;
        int textColor = 0xFFFFFF;
        boolean dropShadow = true;

        // Reads clothColor, then color. A value of 0 counts as uncolored and keeps the default
        // sheet with white, shadowed text.
        if (backpack.m_41782_()) {
            CompoundTag tag = backpack.m_41783_();
            int clothColor = 0;
            if (tag.m_128441_("clothColor")) {
                clothColor = tag.m_128451_("clothColor");
            } else if (tag.m_128441_("color")) {
                clothColor = tag.m_128451_("color");
            }
            if (clothColor != 0) {
                BackpackColor matchedColor = BackpackColor.getClosest(clothColor);
                currentTex = matchedColor.texture;
                textColor = matchedColor.textColor;
                dropShadow = matchedColor.dropShadow;
            }
        }

        int guiLeft = screen.getGuiLeft();
        int guiTop = screen.getGuiTop();

        List<Integer> visibleSlots = getVisibleSlotIndices(handler, totalSlots, currentSearchQuery);
        int totalVisible = visibleSlots.size();

        // Totals are computed once from the filtered count and reused by the scrollbar drawing
        // below.
        int totalPages = 1, totalRows = getTotalRows(totalVisible), visibleRows = getVisibleRows(totalVisible), maxScrollRows = getMaxScrollRows(totalVisible);
        int startSlot;
        int displaySlots;

        if (isLegacyPagination()) {
            totalPages = Math.max(1, (int) Math.ceil(totalVisible / (double) SLOTS_PER_PAGE));
            currentPage = Math.max(0, Math.min(totalPages - 1, currentPage));
            startSlot = currentPage * SLOTS_PER_PAGE;
            displaySlots = Math.min(totalVisible - startSlot, SLOTS_PER_PAGE);
        } else {
            scrollRow = Math.max(0, Math.min(maxScrollRows, scrollRow));
            startSlot = scrollRow * SLOT_COLS;
            displaySlots = Math.min(totalVisible - startSlot, visibleRows * SLOT_COLS);
        }

        // Keeps the draw loops from running a negative number of times when the window starts past
        // the end of the filtered list.
        if (displaySlots < 0) displaySlots = 0;

        int panelWidth = getPanelWidth(totalVisible);
        int panelHeight = getPanelHeight(totalVisible);
        int panelX = guiLeft - panelWidth - GAP;

        int yOffset = getSophisticatedOffset(screen);
        int panelY = guiTop + yOffset;

        RenderSystem.setShaderTexture(0, currentTex);
        // The panel box comes from a 48 by 48 region at the sheet's origin, stretched with a 5 px
        // border.
        render9Slice(graphics, currentTex, panelX, panelY, panelWidth, panelHeight, 0, 0, 48, 48, 5);

        boolean upgEnabled = isUpgradeSlotsEnabled();
        int upgCount = upgEnabled ? DelegatingUpgradeHandler.getNumberOfUpgradeSlots(backpack) : 0;
        int upgColWidth = getUpgradeColWidth();

        // Render Upgrade Backgrounds
        if (upgEnabled) {
            for (int i = 0; i < upgCount; i++) {
                // Background tiles are 18 px and drawn 1 px up and left of the 16 px item
                // position, so the item sits inside the tile's border. The grid tiles below use
                // the same offset.
                int upgX = panelX + MARGIN_LEFT - 1;
                int upgY = panelY + MARGIN_TOP + i * 18 - 1;
                graphics.m_280163_(currentTex, upgX, upgY, 63, 0, 18, 18, 256, 256);
            }
        }

        if (displaySlots > 0) {
            for (int i = 0; i < displaySlots; i++) {
                int col = i % SLOT_COLS;
                int row = i / SLOT_COLS;
                int slotX = panelX + MARGIN_LEFT + upgColWidth + col * 18 - 1;
                int slotY = panelY + MARGIN_TOP + row * 18 - 1;
                graphics.m_280163_(currentTex, slotX, slotY, 63, 0, 18, 18, 256, 256);
            }
        } else if (!currentSearchQuery.isEmpty()) {
            Component noResults = Component.m_237115_("gui.sophisticatedcore.label.no_search_results");
            int msgWidth = mc.f_91062_.m_92852_(noResults);
            graphics.m_280614_(mc.f_91062_, noResults, panelX + panelWidth / 2 - msgWidth / 2, panelY + MARGIN_TOP + 8, textColor, dropShadow);
        }

        // The page label, e.g. "2/3", is centered in the bottom strip. Each arrow is drawn only
        // when a page exists in that direction, and its box matches the click test in
        // onMouseClicked.
        if (isLegacyPagination()) {
            if (totalPages > 1) {
                String pageText = (currentPage + 1) + "/" + totalPages;
                int textWidth = mc.f_91062_.m_92895_(pageText);
                int pageControlsY = panelY + panelHeight - 20;
                graphics.m_280056_(mc.f_91062_, pageText, panelX + panelWidth / 2 - textWidth / 2, pageControlsY + 4, textColor, dropShadow);

                // The cursor is recomputed from the mouse handler and window sizes into the same
                // units as panelX and panelY, for hover tests.
                double mXD = mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_() / mc.m_91268_().m_85443_();
                double mYD = mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_() / mc.m_91268_().m_85444_();

                if (currentPage > 0) {
                    boolean hoverPrev = mXD >= panelX + 10 && mXD <= panelX + 24 && mYD >= pageControlsY - 1 && mYD <= pageControlsY + 13;
                    graphics.m_280163_(currentTex, panelX + 10, pageControlsY - 1, 96, hoverPrev ? 14 : 0, 14, 14, 256, 256);
                }
                if (currentPage < totalPages - 1) {
                    boolean hoverNext = mXD >= panelX + panelWidth - 24 && mXD <= panelX + panelWidth - 10 && mYD >= pageControlsY - 1 && mYD <= pageControlsY + 13;
                    graphics.m_280163_(currentTex, panelX + panelWidth - 24, pageControlsY - 1, 128, hoverNext ? 14 : 0, 14, 14, 256, 256);
                }
            }
        } else {
            // The track sits right of the grid and is visibleRows * 18 tall. The thumb is
            // proportional to visibleRows / totalRows, with a minimum of 12 px. Example: 4 of 8
            // rows visible gives a track of 72 and a thumb of 36. Travel is then 72 - 2 - 36 = 34,
            // so scroll row 2 of 4 puts the thumb top at trackY + 1 + round(0.5 * 34) = trackY +
            // 18.
            if (maxScrollRows > 0) {
                int trackX = panelX + MARGIN_LEFT + upgColWidth + SLOT_COLS * 18;
                int trackY = panelY + MARGIN_TOP - 1;
                int trackWidth = 8;
                int trackHeight = visibleRows * 18;

                int thumbWidth = 6;
                int thumbHeight = Math.max(12, (trackHeight * visibleRows / totalRows));

                RenderSystem.setShaderTexture(0, currentTex);
                RenderSystem.enableBlend();

                // Track: 3px top cap, stretched middle, 3px bottom cap
                graphics.m_280163_(currentTex, trackX, trackY, 192, 0, 8, 3, 256, 256);
                // The stretched middle is drawn only when the track is taller than its two 3 px
                // caps together.
                if (trackHeight > 6) {
                    graphics.m_280411_(currentTex, trackX, trackY + 3, 8, trackHeight - 6, 192, 4, 8, 8, 256, 256);
                }
                graphics.m_280163_(currentTex, trackX, trackY + trackHeight - 3, 192, 13, 8, 3, 256, 256);

                int availableTravel = Math.max(0, trackHeight - 2 - thumbHeight);
                int thumbY = trackY + 1 + Math.round((float) scrollRow / maxScrollRows * availableTravel);

                double mXD = mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_() / mc.m_91268_().m_85443_();
                double mYD = mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_() / mc.m_91268_().m_85444_();

                boolean isThumbHovered = mXD >= trackX && mXD <= (trackX + trackWidth) && mYD >= thumbY && mYD <= (thumbY + thumbHeight);
                // The thumb stays highlighted while dragging, even after the cursor slides off it.
                int thumbV = isDraggingScrollbar || isThumbHovered ? 12 : 0;

                // Draw the thumb, stretching its middle when taller than 12px
                int thumbX = trackX + 1;
                // A thumb of 12 px or less is one sprite. A taller one gets 2 px caps and a middle
                // stretched from an 8 px source band, so the caps are not distorted.
                if (thumbHeight <= 12) {
                    graphics.m_280163_(currentTex, thumbX, thumbY, 201, thumbV, thumbWidth, thumbHeight, 256, 256);
                } else {
                    graphics.m_280163_(currentTex, thumbX, thumbY, 201, thumbV, thumbWidth, 2, 256, 256);
                    graphics.m_280411_(currentTex, thumbX, thumbY + 2, thumbWidth, thumbHeight - 4, 201, thumbV + 2, thumbWidth, 8, 256, 256);
                    graphics.m_280163_(currentTex, thumbX, thumbY + thumbHeight - 2, 201, thumbV + 10, thumbWidth, 2, 256, 256);
                }

                RenderSystem.disableBlend();
            }
        }

        // The title is hidden while the search box is expanded. Otherwise it is centered and drawn
        // only if it fits wholly between the panel's inset left edge and the leftmost visible
        // control, clipped to the screen width. A long name is left out rather than cut off.
        if (searchBoxInstance == null || !searchBoxInstance.isExpanded()) {
            String backpackName = backpack.m_41786_().getString();
            int nameWidth = mc.f_91062_.m_92895_(backpackName);
            int textX = panelX + panelWidth / 2 - nameWidth / 2;
            int textRight = textX + nameWidth;
            int minX = Math.max(0, panelX + 4);
            int maxX = Math.min(screen.f_96543_, panelX + panelWidth - 4);
            
            if (searchBoxInstance != null && searchBoxInstance.f_93624_) {
                maxX = Math.min(maxX, searchBoxInstance.m_252754_() - 2);
            }
            if (sortDirBtnInstance != null && sortDirBtnInstance.f_93624_) {
                maxX = Math.min(maxX, sortDirBtnInstance.m_252754_() - 2);
            }
            if (sortModeBtnInstance != null && sortModeBtnInstance.f_93624_) {
                maxX = Math.min(maxX, sortModeBtnInstance.m_252754_() - 2);
            }
            
            if (textX >= minX && textRight <= maxX) {
                graphics.m_280056_(mc.f_91062_, backpackName, textX, panelY + 7, textColor, dropShadow);
            }
        }

        double mXD = mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_() / mc.m_91268_().m_85443_();
        double mYD = mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_() / mc.m_91268_().m_85444_();
        int hoveredSlotIdx = -1;

        // Items are drawn at the exact slot position, without the background's 1 px offset. Each
        // window position i maps to a container slot through visibleSlots from startSlot. The
        // hover test is a half-open 16 px square; the last hit wins and gets a translucent white
        // overlay.
        for (int i = 0; i < displaySlots; i++) {
            int globalIdx = visibleSlots.get(startSlot + i);
            int col = i % SLOT_COLS;
            int row = i / SLOT_COLS;
            int slotX = panelX + MARGIN_LEFT + upgColWidth + col * 18;
            int slotY = panelY + MARGIN_TOP + row * 18;

            ItemStack itemInSlot = handler != null ? handler.getStackInSlot(globalIdx) : ItemStack.f_41583_;
            if (!itemInSlot.m_41619_()) {
                graphics.m_280480_(itemInSlot, slotX, slotY);
                graphics.m_280370_(mc.f_91062_, itemInSlot, slotX, slotY);
            }

            if (mXD >= slotX && mXD < slotX + 16 && mYD >= slotY && mYD < slotY + 16) {
                hoveredSlotIdx = globalIdx;
                graphics.m_280509_(slotX, slotY, slotX + 16, slotY + 16, 0x80FFFFFF);
            }
        }

        // Render upgrades on top
        IItemHandler upgHandler = upgEnabled ? DelegatingUpgradeHandler.getUpgradeHandler(backpack) : null;
        int hoveredUpgIdx = -1;
        if (upgEnabled) {
            for (int i = 0; i < upgCount; i++) {
                int upgSlotX = panelX + MARGIN_LEFT;
                int upgSlotY = panelY + MARGIN_TOP + i * 18;
                ItemStack upgItem = upgHandler != null ? upgHandler.getStackInSlot(i) : ItemStack.f_41583_;
                if (!upgItem.m_41619_()) {
                    graphics.m_280480_(upgItem, upgSlotX, upgSlotY);
                    graphics.m_280370_(mc.f_91062_, upgItem, upgSlotX, upgSlotY);
                } else {
                    RenderSystem.enableBlend();
                    // Draw standard empty upgrade slot texture
                    graphics.m_280163_(EMPTY_UPGRADE_SLOT_TEX, upgSlotX, upgSlotY, 0, 0, 16, 16, 16, 16);
                    RenderSystem.disableBlend();
                }

                if (mXD >= upgSlotX && mXD < upgSlotX + 16 && mYD >= upgSlotY && mYD < upgSlotY + 16) {
                    hoveredUpgIdx = i;
                    graphics.m_280509_(upgSlotX, upgSlotY, upgSlotX + 16, upgSlotY + 16, 0x80FFFFFF);
                }
            }
        }

        // At most one tooltip is drawn. A hovered grid slot takes precedence over an upgrade slot,
        // and empty stacks get none.
        if (hoveredSlotIdx >= 0 && handler != null) {
            ItemStack hoveredItem = handler.getStackInSlot(hoveredSlotIdx);
            if (!hoveredItem.m_41619_()) {
                graphics.m_280153_(mc.f_91062_, hoveredItem, (int) mXD, (int) mYD);
            }
        } else if (upgEnabled && hoveredUpgIdx >= 0 && upgHandler != null) {
            ItemStack hoveredUpg = upgHandler.getStackInSlot(hoveredUpgIdx);
            if (!hoveredUpg.m_41619_()) {
                graphics.m_280153_(mc.f_91062_, hoveredUpg, (int) mXD, (int) mYD);
            }
        }

        // The controls are drawn here again, after the panel, so they appear on top of it. The
        // sort-mode tooltip capitalizes only the first letter of the enum name, e.g. QUANTITY
        // shows as "Quantity".
        if (searchBoxInstance != null && searchBoxInstance.f_93624_) {
            searchBoxInstance.m_88315_(graphics, (int) mXD, (int) mYD, 0f);
        }

        if (sortModeBtnInstance != null && sortModeBtnInstance.f_93624_) {
            sortModeBtnInstance.m_88315_(graphics, (int) mXD, (int) mYD, 0f);
            if (sortModeBtnInstance.m_274382_()) {
                String modeStr = currentSortType.name().substring(0, 1).toUpperCase() + currentSortType.name().substring(1).toLowerCase();
                graphics.m_280557_(mc.f_91062_, Component.m_237113_("Sort by " + modeStr), (int) mXD, (int) mYD);
            }
        }

        if (sortDirBtnInstance != null && sortDirBtnInstance.f_93624_) {
            sortDirBtnInstance.m_88315_(graphics, (int) mXD, (int) mYD, 0f);
            if (sortDirBtnInstance.m_274382_()) {
                String dirStr = currentSortAscending ? "Ascending" : "Descending";
                graphics.m_280557_(mc.f_91062_, Component.m_237113_("Sort Direction: " + dirStr), (int) mXD, (int) mYD);
            }
        }
    }

    /**
     * Replaces the contents of the local backpack's handler with the given tag, so the client's
     * copy matches the server. This happens only when the handler implements INBTSerializable;
     * with no player, no backpack or another handler type, nothing changes.
     */
    public static void updateLocalBackpack(CompoundTag inventoryTag) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        ItemStack backpack = BackpackHelper.findPlayerBackpack(mc.f_91074_);
        if (!backpack.m_41619_()) {
            backpack.getCapability(ForgeCapabilities.ITEM_HANDLER, null).ifPresent(handler -> {
                if (handler instanceof INBTSerializable) {
                    ((INBTSerializable<CompoundTag>) handler).deserializeNBT(inventoryTag);
                }
            });
        }
    }

    /**
     * Runs before the screen handles the press. It tries, in order: the search box, shift-click
     * transfer on sophisticatedstorage screens, the backpack switch arrows, the page or scroll
     * controls, and sophisticatedstorage panel slots. Each case that acts cancels the event, so
     * the screen does not act on the same click.
     */
    @SubscribeEvent
    public static void onMouseClicked(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        if (!isSupportedScreen(screen)) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        ItemStack backpack = BackpackHelper.findPlayerBackpack(mc.f_91074_);
        if (backpack.m_41619_()) return;

        int guiLeft = screen.getGuiLeft();
        int guiTop = screen.getGuiTop();
        int mouseX = (int) event.getMouseX();
        int mouseY = (int) event.getMouseY();

        boolean isSophisticated = screen.getClass().getName().startsWith("net.p3pp3rf1y.sophisticatedstorage");

        // Search box focus and click handling
        if (searchBoxInstance != null && searchBoxInstance.f_93624_) {
            // A press inside the search box focuses it through the screen and forwards the click.
            // A press anywhere else drops its focus, so later keys go back to the screen.
            if (searchBoxInstance.m_5953_(mouseX, mouseY)) {
                if (screen.m_7222_() != searchBoxInstance) {
                    screen.m_7522_(searchBoxInstance);
                }
                searchBoxInstance.m_6375_(mouseX, mouseY, event.getButton());
                event.setCanceled(true);
                return;
            } else {
                if (searchBoxInstance.m_93696_()) {
                    searchBoxInstance.m_93692_(false);
                    if (screen.m_7222_() == searchBoxInstance) {
                        screen.m_7522_(null);
                    }
                }
            }
        }

        // 1. Sophisticated Shift-click to backpack logic
        if (isSophisticated && currentlyDisplayed && Screen.m_96638_()) {
            Slot slot = screen.getSlotUnderMouse();
            if (slot != null && slot.f_40218_ != mc.f_91074_.m_150109_() && slot.m_6657_()) {
                PacketHandler.INSTANCE.sendToServer(new MoveToBackpackPacket(slot.f_40219_));
                event.setCanceled(true);
                return;
            }
        }

        // 2. Backpack Switcher arrows check
        int bX = guiLeft;
        int bY = guiTop - 22;
        if (guiTop < 22) {
            bX = guiLeft - GAP - 20;
            int slots = getBackpackSlotCount(backpack);
            int actualPanelHeight = getPanelHeight(slots);
            int offset = getSophisticatedOffset(screen);
            bY = guiTop + offset + actualPanelHeight + 2;
        }
        List<ItemStack> all = BackpackHelper.findAllPlayerBackpacks(mc.f_91074_);
        if (all.size() > 1) {
            if (mouseX >= bX - 10 && mouseX <= bX && mouseY >= bY && mouseY <= bY + 20) {
                cycleActiveBackpack(-1, screen);
                event.setCanceled(true);
                return;
            }
            if (mouseX >= bX + 20 && mouseX <= bX + 30 && mouseY >= bY && mouseY <= bY + 20) {
                cycleActiveBackpack(1, screen);
                event.setCanceled(true);
                return;
            }
        }

        // 3. Pagination / Scrollbar Hit detection
        if (currentlyDisplayed) {
            int activeSlots = getBackpackSlotCount(backpack);
            IItemHandler handler = backpack.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
            List<Integer> visibleSlots = getVisibleSlotIndices(handler, activeSlots, currentSearchQuery);
            int totalVisible = visibleSlots.size();

            // The page arrow boxes repeat the render math and match the 14 px arrows drawn there.
            if (isLegacyPagination()) {
                int totalPages = Math.max(1, (int) Math.ceil(totalVisible / (double) SLOTS_PER_PAGE));
                if (totalPages > 1) {
                    int panelWidth = getPanelWidth(totalVisible);
                    int panelHeight = getPanelHeight(totalVisible);
                    int panelX = guiLeft - panelWidth - GAP;
                    int panelY = guiTop + getSophisticatedOffset(screen);
                    int pageControlsY = panelY + panelHeight - 20;
                    if (currentPage > 0 && mouseX >= panelX + 10 && mouseX <= panelX + 24 && mouseY >= pageControlsY - 1 && mouseY <= pageControlsY + 13) {
                        currentPage--;
                        if (!isSophisticated) updateSlotPositions(screen, true);
                        event.setCanceled(true);
                        return;
                    } else if (currentPage < totalPages - 1 && mouseX >= panelX + panelWidth - 24 && mouseX <= panelX + panelWidth - 10 && mouseY >= pageControlsY - 1 && mouseY <= pageControlsY + 13) {
                        currentPage++;
                        if (!isSophisticated) updateSlotPositions(screen, true);
                        event.setCanceled(true);
                        return;
                    }
                }
            } else {
                int totalRows = getTotalRows(totalVisible);
                int visibleRows = getVisibleRows(totalVisible);
                int maxScrollRows = getMaxScrollRows(totalVisible);
                if (maxScrollRows > 0) {
                    int panelWidth = getPanelWidth(totalVisible);
                    int panelX = guiLeft - panelWidth - GAP;
                    int panelY = guiTop + getSophisticatedOffset(screen);
                    int trackX = panelX + MARGIN_LEFT + getUpgradeColWidth() + SLOT_COLS * 18;
                    int trackY = panelY + MARGIN_TOP - 1;
                    int trackWidth = 8;
                    int trackHeight = visibleRows * 18;
                    int thumbHeight = Math.max(12, (trackHeight * visibleRows / totalRows));
                    // A press on the thumb starts a drag from the current row. A press elsewhere
                    // on the track jumps so the thumb's center lands under the cursor, then
                    // continues as a drag. Example: trackY 100, thumb 36, travel 34, 4 max rows
                    // and a click at Y 135 give a ratio of 16 / 34 and a row of round(1.88) = 2.
                    // Any track press is cancelled, even when there is no travel.
                    if (mouseX >= trackX && mouseX <= trackX + trackWidth && mouseY >= trackY && mouseY <= trackY + trackHeight) {
                        int availableTravel = Math.max(0, trackHeight - 2 - thumbHeight);
                        int thumbY = trackY + 1 + Math.round((float) scrollRow / maxScrollRows * availableTravel);
                        if (mouseY >= thumbY && mouseY <= thumbY + thumbHeight) {
                            isDraggingScrollbar = true;
                            scrollbarDragStartMouseY = mouseY;
                            scrollbarDragStartScrollRow = scrollRow;
                        } else if (availableTravel > 0) {
                            float clickRatio = ((float) mouseY - (trackY + 1) - thumbHeight / 2.0f) / availableTravel;
                            int targetRow = Math.round(clickRatio * maxScrollRows);
                            scrollRow = Math.max(0, Math.min(maxScrollRows, targetRow));
                            updateSlotPositions(screen, true);
                            isDraggingScrollbar = true;
                            scrollbarDragStartMouseY = mouseY;
                            scrollbarDragStartScrollRow = scrollRow;
                        }
                        event.setCanceled(true);
                        return;
                    }
                }
            }
        }

        // 4. Backpack slot clicking on sophisticated storage screens
        if (isSophisticated && currentlyDisplayed) {
            // Layout is refreshed so SLOT_COLS and the row limits match what was last drawn.
            calculateDynamicLayout(screen);
            int upgCount = DelegatingUpgradeHandler.getNumberOfUpgradeSlots(backpack);
            int panelWidth = getPanelWidth(getVisibleSlotIndices(backpack.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null), getBackpackSlotCount(backpack), currentSearchQuery).size());
            int panelX = guiLeft - panelWidth - GAP;
            int panelY = guiTop + getSophisticatedOffset(screen);

            if (isUpgradeSlotsEnabled()) {
                for (int i = 0; i < upgCount; i++) {
                    int upgSlotX = panelX + MARGIN_LEFT;
                    int upgSlotY = panelY + MARGIN_TOP + i * 18;
                    if (mouseX >= upgSlotX && mouseX < upgSlotX + 16 && mouseY >= upgSlotY && mouseY < upgSlotY + 16) {
                        boolean isShift = Screen.m_96638_();
                        int mouseButton = event.getButton();
                        PacketHandler.INSTANCE.sendToServer(new BackpackInteractPacket(-1 - i, mouseButton, isShift));
                        event.setCanceled(true);
                        return;
                    }
                }
            }

            IItemHandler handler = backpack.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
            if (handler != null) {
                int totalSlots = handler.getSlots();
                List<Integer> visibleSlots = getVisibleSlotIndices(handler, totalSlots, currentSearchQuery);
                int totalVisible = visibleSlots.size();

                int startSlot;
                int displaySlots;
                if (isLegacyPagination()) {
                    int totalPages = Math.max(1, (int) Math.ceil(totalVisible / (double) SLOTS_PER_PAGE));
                    currentPage = Math.max(0, Math.min(totalPages - 1, currentPage));
                    startSlot = currentPage * SLOTS_PER_PAGE;
                    displaySlots = Math.min(totalVisible - startSlot, SLOTS_PER_PAGE);
                } else {
                    int visibleRows = getVisibleRows(totalVisible);
                    int maxScrollRows = getMaxScrollRows(totalVisible);
                    scrollRow = Math.max(0, Math.min(maxScrollRows, scrollRow));
                    startSlot = scrollRow * SLOT_COLS;
                    displaySlots = Math.min(totalVisible - startSlot, visibleRows * SLOT_COLS);
                }

                if (displaySlots < 0) displaySlots = 0;
                panelWidth = getPanelWidth(totalVisible);
                panelX = guiLeft - panelWidth - GAP;
                panelY = guiTop + getSophisticatedOffset(screen);
                for (int i = 0; i < displaySlots; i++) {
                    int globalIdx = visibleSlots.get(startSlot + i);
                    int col = i % SLOT_COLS;
                    int row = i / SLOT_COLS;
                    int slotX = panelX + MARGIN_LEFT + getUpgradeColWidth() + col * 18;
                    int slotY = panelY + MARGIN_TOP + row * 18;
                    if (mouseX >= slotX && mouseX < slotX + 16 && mouseY >= slotY && mouseY < slotY + 16) {
                        boolean isShift = Screen.m_96638_();
                        int mouseButton = event.getButton();
                        PacketHandler.INSTANCE.sendToServer(new BackpackInteractPacket(globalIdx, mouseButton, isShift));
                        event.setCanceled(true);
                        return;
                    }
                }
            }
            if (event.isCanceled()) return;
        }
    }

    /**
     * Acts only during a scroll-mode drag with the panel shown. The new row is the start row plus
     * the total mouse movement scaled by maxScrollRows / travel, rounded and clamped. Example:
     * travel 34, 4 max rows and a 17 px drag from row 1 give row 3. Slots move only when the row
     * changes, and the event is cancelled either way so the screen does not treat it as an item
     * drag.
     */
    @SubscribeEvent
    public static void onMouseDragged(ScreenEvent.MouseDragged.Pre event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        if (!isSupportedScreen(screen)) return;
        if (!currentlyDisplayed || !isDraggingScrollbar || isLegacyPagination()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        ItemStack backpack = BackpackHelper.findPlayerBackpack(mc.f_91074_);
        if (backpack.m_41619_()) return;

        IItemHandler handler = backpack.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        int activeSlots = getBackpackSlotCount(backpack);
        List<Integer> visibleSlots = getVisibleSlotIndices(handler, activeSlots, currentSearchQuery);
        int totalVisible = visibleSlots.size();
        int totalRows = getTotalRows(totalVisible);
        int visibleRows = getVisibleRows(totalVisible);
        int maxScrollRows = getMaxScrollRows(totalVisible);
        if (maxScrollRows > 0) {
            int trackHeight = visibleRows * 18;
            int thumbHeight = Math.max(12, (trackHeight * visibleRows / totalRows));
            float availableTravel = Math.max(0, trackHeight - 2 - thumbHeight);
            if (availableTravel > 0) {
                float deltaY = (float) event.getMouseY() - scrollbarDragStartMouseY;
                float rowDelta = (deltaY / availableTravel) * maxScrollRows;
                int newRow = Math.round(scrollbarDragStartScrollRow + rowDelta);
                newRow = Math.max(0, Math.min(maxScrollRows, newRow));

                if (newRow != scrollRow) {
                    scrollRow = newRow;
                    updateSlotPositions(screen, true);
                }
            }
        }
        event.setCanceled(true);
    }

    /**
     * A release after a scrollbar drag ends the drag and is swallowed. On sophisticatedstorage
     * screens, any release inside the panel is also cancelled, so the screen does not get the
     * release of a press handled here.
     */
    @SubscribeEvent
    public static void onMouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        if (!isSupportedScreen(screen)) return;

        if (isDraggingScrollbar) {
            isDraggingScrollbar = false;
            event.setCanceled(true);
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        ItemStack backpack = BackpackHelper.findPlayerBackpack(mc.f_91074_);
        if (backpack.m_41619_()) return;

        boolean isSophisticated = screen.getClass().getName().startsWith("net.p3pp3rf1y.sophisticatedstorage");
        if (isSophisticated && currentlyDisplayed) {
            int guiLeft = screen.getGuiLeft();
            int guiTop = screen.getGuiTop();
            int activeSlots = getBackpackSlotCount(backpack);
            IItemHandler handler = backpack.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
            List<Integer> visibleSlots = getVisibleSlotIndices(handler, activeSlots, currentSearchQuery);
            int panelWidth = getPanelWidth(visibleSlots.size());
            int panelHeight = getPanelHeight(visibleSlots.size());
            int panelX = guiLeft - panelWidth - GAP;
            int panelY = guiTop + getSophisticatedOffset(screen);

            int mouseX = (int) event.getMouseX();
            int mouseY = (int) event.getMouseY();

            if (mouseX >= panelX && mouseX <= panelX + panelWidth && mouseY >= panelY && mouseY <= panelY + panelHeight) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * A wheel turn over the switch area, spanning both arrows and the button, cycles the backpack
     * when that option is on; scrolling up goes to the previous one. Over the panel, with slot
     * scrolling on, it steps one page or one row, and a positive delta moves back. A scroll inside
     * the panel is cancelled even at either end, so the screen behind does not scroll.
     */
    @SubscribeEvent
    public static void onMouseScrolled(ScreenEvent.MouseScrolled.Pre event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        if (!isSupportedScreen(screen)) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        ItemStack backpack = BackpackHelper.findPlayerBackpack(mc.f_91074_);
        if (backpack.m_41619_()) return;

        double scrollDelta = event.getScrollDelta();
        if (scrollDelta == 0) return;

        int guiLeft = screen.getGuiLeft();
        int guiTop = screen.getGuiTop();

        int bX = guiLeft;
        int bY = guiTop - 22;
        if (guiTop < 22) {
            bX = guiLeft - GAP - 20;
            // Layout must be current before getPanelHeight, which places the button under the
            // panel here.
            calculateDynamicLayout(screen);
            int slots = getBackpackSlotCount(backpack);
            int actualPanelHeight = getPanelHeight(slots);
            int offset = getSophisticatedOffset(screen);
            bY = guiTop + offset + actualPanelHeight + 2;
        }

        int mouseX = (int) event.getMouseX();
        int mouseY = (int) event.getMouseY();

        // 1. Backpack switcher scrolling (if enabled)
        if (Config.ENABLE_BACKPACK_SCROLL.get() && mouseX >= bX - 10 && mouseX <= bX + 30 && mouseY >= bY && mouseY <= bY + 20) {
            cycleActiveBackpack(scrollDelta > 0 ? -1 : 1, screen);
            event.setCanceled(true);
            return;
        }

        // 2. Scroll inside internal backpack panel (if open and enabled)
        if (Config.ENABLE_SLOT_SCROLL.get() && currentlyDisplayed) {
            int activeSlots = getBackpackSlotCount(backpack);
            IItemHandler handler = backpack.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
            List<Integer> visibleSlots = getVisibleSlotIndices(handler, activeSlots, currentSearchQuery);
            int totalVisible = visibleSlots.size();

            int panelWidth = getPanelWidth(totalVisible);
            int panelHeight = getPanelHeight(totalVisible);
            int panelX = guiLeft - panelWidth - GAP;
            int panelY = guiTop + getSophisticatedOffset(screen);

            if (mouseX >= panelX && mouseX <= panelX + panelWidth && mouseY >= panelY && mouseY <= panelY + panelHeight) {
                if (isLegacyPagination()) {
                    int totalPages = Math.max(1, (int) Math.ceil(totalVisible / (double) SLOTS_PER_PAGE));
                    if (totalPages > 1) {
                        boolean isSoph = screen.getClass().getName().startsWith("net.p3pp3rf1y.sophisticatedstorage");
                        if (scrollDelta > 0 && currentPage > 0) {
                            currentPage--;
                            if (!isSoph) updateSlotPositions(screen, true);
                            event.setCanceled(true);
                            return;
                        } else if (scrollDelta < 0 && currentPage < totalPages - 1) {
                            currentPage++;
                            if (!isSoph) updateSlotPositions(screen, true);
                            event.setCanceled(true);
                            return;
                        }
                    }
                } else {
                    int maxScrollRows = getMaxScrollRows(totalVisible);
                    if (maxScrollRows > 0) {
                        if (scrollDelta > 0 && scrollRow > 0) {
                            scrollRow--;
                            updateSlotPositions(screen, true);
                            event.setCanceled(true);
                            return;
                        } else if (scrollDelta < 0 && scrollRow < maxScrollRows) {
                            scrollRow++;
                            updateSlotPositions(screen, true);
                            event.setCanceled(true);
                            return;
                        }
                    }
                }
                event.setCanceled(true); // Cancel event anyway if inside bounds
                return;
            }
        }
    }

    /**
     * Runs at the highest priority, so a focused search box gets keys before the screen's own
     * bindings. Escape and Enter only drop focus instead of closing the screen. Space is inserted
     * here, and its char event is discarded in onCharTyped, so one press adds one space. Every
     * other key is forwarded and cancelled, even keys the box ignores.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        if (searchBoxInstance != null && searchBoxInstance.f_93624_ && searchBoxInstance.m_93696_()) {
            int keyCode = event.getKeyCode();
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                searchBoxInstance.m_93692_(false);
                event.setCanceled(true);
                return;
            } else if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                searchBoxInstance.m_93692_(false);
                event.setCanceled(true);
                return;
            } else if (keyCode == GLFW.GLFW_KEY_SPACE) {
                searchBoxInstance.m_94164_(" ");
                event.setCanceled(true);
                return;
            } else {
                searchBoxInstance.m_7933_(event.getKeyCode(), event.getScanCode(), event.getModifiers());
                event.setCanceled(true);
            }
        }
    }

    /**
     * Forwards typed characters to the focused search box and cancels them so the screen does not
     * see them. Spaces are dropped because onKeyPressed has already inserted them.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCharTyped(ScreenEvent.CharacterTyped.Pre event) {
        if (searchBoxInstance != null && searchBoxInstance.f_93624_ && searchBoxInstance.m_93696_()) {
            if (event.getCodePoint() == ' ') {
                event.setCanceled(true);
                return;
            }
            searchBoxInstance.m_5534_(event.getCodePoint(), event.getModifiers());
            event.setCanceled(true);
        }
    }
}
