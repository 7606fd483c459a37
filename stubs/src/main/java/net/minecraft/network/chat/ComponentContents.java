// Stand-in for Minecraft 1.20.1's ComponentContents (not the real class): what a component says.
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();
}
