/*
 * Builds the client-side Forge config spec that holds four boolean toggles in one "GUI Settings"
 * section. The static block defines every value between push and pop and then calls build, so the
 * BooleanValue fields and CLIENT_CONFIG exist only once class initialisation has finished.
 */
package com.fenbenia.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config {
    /**
     * Shared by the whole static block; any value defined after the pop call would fall outside
     * the GUI Settings section.
     */
    public static final ForgeConfigSpec.Builder CLIENT_BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec CLIENT_CONFIG;

    public static final ForgeConfigSpec.BooleanValue ENABLE_SLOT_SCROLL;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BACKPACK_SCROLL;
    public static final ForgeConfigSpec.BooleanValue ENABLE_LEGACY_PAGINATION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_UPGRADE_SLOTS;

    static {
        // push opens the section that all four defines below belong to, and the translation key
        // here labels that section.
        CLIENT_BUILDER.translation("fenbenia.configuration.gui_settings")
                .push("GUI Settings");

        ENABLE_UPGRADE_SLOTS = CLIENT_BUILDER
                .comment("Enable the experimental backpack upgrades column on the left side of the panel.",
                         "[EXPERIMENTAL FEATURE - Default: false]")
                .translation("fenbenia.config.enableUpgradeSlots")
                .define("enableUpgradeSlots", false);

        ENABLE_LEGACY_PAGINATION = CLIENT_BUILDER
                .comment("Enable legacy page-by-page navigation (< 1/2 > buttons) instead of the default scrolling view.",
                         "[LEGACY FEATURE - Default: false]")
                .translation("fenbenia.config.enableLegacyPagination")
                .define("enableLegacyPagination", false);

        ENABLE_SLOT_SCROLL = CLIENT_BUILDER
                .comment("Enable scrolling with the mouse wheel over the backpack panel to scroll slot rows or pages.")
                .translation("fenbenia.config.enableSlotScroll")
                .define("enableSlotScroll", true);

        ENABLE_BACKPACK_SCROLL = CLIENT_BUILDER
                .comment("Enable scrolling with the mouse wheel over the backpack button to switch active backpack.")
                .translation("fenbenia.config.enableBackpackScroll")
                .define("enableBackpackScroll", true);
                
        // pop closes the section before build, and CLIENT_CONFIG is assigned only after all four
        // values are defined.
        CLIENT_BUILDER.pop();
        CLIENT_CONFIG = CLIENT_BUILDER.build();
    }
}
