// Stand-in for Minecraft 1.20.1's FormattedText (not the real class): text that can be measured and drawn.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
