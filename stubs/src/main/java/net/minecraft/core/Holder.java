// Stand-in for Minecraft 1.20.1's Holder (not the real class): Reference holds a registry entry and its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    class Reference<T> implements Holder<T> {
        private final T value;
        private ResourceKey<T> key;

        public Reference(T value) { this.value = value; }

        public void bindKey(ResourceKey<T> key) { this.key = key; }
        public ResourceKey<T> m_205785_() { return key; }
    }
}
