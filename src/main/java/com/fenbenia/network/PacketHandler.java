/*
 * Builds the mod's single network channel and gives each message class a numeric discriminator
 * together with its encoder, decoder and handler. The protocol version is taken from the loaded
 * mod's version string. Both the client and the server predicates accept only an exact match with
 * it, so peers on different mod versions are not accepted. init registers all eight messages, so
 * it needs to run before any of them is sent or received.
 */
package com.fenbenia.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class PacketHandler {
    /**
     * get() on the Optional throws if no mod with this id is loaded, so the channel can only be
     * built once the mod list contains it.
     */
    private static String getProtocolVersion() {
        // The mod version is used as the protocol version
        return ModList.get().getModContainerById("fenbenia")
                .get().getModInfo().getVersion().toString();
    }

    /**
     * The channel is created when the class is first loaded, and getProtocolVersion is called
     * again on every version check rather than cached.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("fenbenia", "main"),
            PacketHandler::getProtocolVersion,
            s -> getProtocolVersion().equals(s),
            s -> getProtocolVersion().equals(s)
    );

    public static void init() {
        // Discriminators must be unique and identical on both sides; the order of these calls
        // fixes the wire ids 0 through 7.
        INSTANCE.registerMessage(
                0,
                ToggleBackpackPacket.class,
                ToggleBackpackPacket::encode,
                ToggleBackpackPacket::new,
                ToggleBackpackPacket::handle);

        INSTANCE.registerMessage(
                1,
                ActiveBackpackPacket.class,
                ActiveBackpackPacket::toBytes,
                ActiveBackpackPacket::new,
                ActiveBackpackPacket::handle);

        INSTANCE.registerMessage(
                2,
                SyncLargeSlotPacket.class,
                SyncLargeSlotPacket::toBytes,
                SyncLargeSlotPacket::new,
                SyncLargeSlotPacket::handle);

        INSTANCE.registerMessage(
                3,
                SyncClickIntentsPacket.class,
                SyncClickIntentsPacket::toBytes,
                SyncClickIntentsPacket::new,
                SyncClickIntentsPacket::handle);

        INSTANCE.registerMessage(
                4,
                BackpackInteractPacket.class,
                BackpackInteractPacket::encode,
                BackpackInteractPacket::new,
                BackpackInteractPacket::handle);

        INSTANCE.registerMessage(
                5,
                SyncBackpackPacket.class,
                SyncBackpackPacket::encode,
                SyncBackpackPacket::new,
                SyncBackpackPacket::handle);

        INSTANCE.registerMessage(
                6,
                MoveToBackpackPacket.class,
                MoveToBackpackPacket::encode,
                MoveToBackpackPacket::new,
                MoveToBackpackPacket::handle);

        INSTANCE.registerMessage(
                7,
                SortInventoryPacket.class,
                SortInventoryPacket::encode,
                SortInventoryPacket::new,
                SortInventoryPacket::handle);
    }
}
