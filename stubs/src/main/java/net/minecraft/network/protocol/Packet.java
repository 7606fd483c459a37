// Stand-in for Minecraft 1.20.1's Packet (not the real interface): written to bytes, handled by a listener.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;

public interface Packet<T> {
    void write(FriendlyByteBuf buf);

    void handle(T listener);

    /** The name the stand-in game prints when the packet is delivered. */
    default String describe() { return getClass().getSimpleName(); }
}
