// Stand-in for Minecraft 1.20.1's NarrationElementOutput (not the real interface): the stand-in game narrates nothing.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
