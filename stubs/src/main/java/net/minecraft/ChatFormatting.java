// Stand-in for Minecraft 1.20.1's ChatFormatting (not the real class): the text colours the mod names.
package net.minecraft;

public enum ChatFormatting { BLACK, DARK_GRAY, GRAY, WHITE, RED, GREEN, YELLOW }
