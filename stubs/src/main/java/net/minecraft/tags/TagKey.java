// Stand-in for Minecraft 1.20.1's TagKey (not the real class): a tag's id.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds no registry, unlike the real key.
 */
public record TagKey<T>(ResourceLocation f_203868_) {
}
