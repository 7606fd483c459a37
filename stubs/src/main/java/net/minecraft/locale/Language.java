// Stand-in for Minecraft 1.20.1's Language (not the real class): the English names of the keys the game shows.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Map<String, String> ENGLISH = new HashMap<>();

    static {
        ENGLISH.put("gui.sophisticatedcore.label.no_search_results", "No search results");
        ENGLISH.put("gui.sophisticatedcore.text_box.search_box", "Search");
        ENGLISH.put("gui.sophisticatedcore.text_box.search_box_detail", "@ prefix to search by mod");
        ENGLISH.put("item.search", "Search");
        ENGLISH.put("container.crafting", "Crafting");
        ENGLISH.put("container.chest", "Chest");
        ENGLISH.put("container.chestDouble", "Large Chest");
    }

    public static String get(String key) { return ENGLISH.getOrDefault(key, key); }
}
