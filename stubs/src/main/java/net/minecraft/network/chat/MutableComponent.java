// Stand-in for Minecraft 1.20.1's MutableComponent (not the real class): a component with its siblings and a style.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting style;

    public MutableComponent(ComponentContents contents) { this.contents = contents; }

    @Override public ComponentContents m_214077_() { return contents; }
    @Override public List<Component> m_7360_() { return siblings; }

    public MutableComponent m_130940_(ChatFormatting style) {
        // Replaces the format; the real class merges it.
        this.style = style;
        return this;
    }

    @Override public String toString() { return getString(); }
}
