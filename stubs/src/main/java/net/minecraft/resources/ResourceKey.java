// Stand-in for Minecraft 1.20.1's ResourceKey (not the real class): the registry key of an entry.
package net.minecraft.resources;

/**
 * Holds no registry name, unlike the real key.
 */
public class ResourceKey<T> {
    private final ResourceLocation location;

    public ResourceKey(ResourceLocation location) { this.location = location; }

    public ResourceLocation m_135782_() { return location; }
}
