// Stand-in for Forge 47's NetworkRegistry (not the real class): the mods' channels by name.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, version, clientAcceptedVersions, serverAcceptedVersions);
        // Reusing a name replaces the channel here; Forge throws instead.
        CHANNELS.put(name, channel);
        return channel;
    }

    public static Map<ResourceLocation, SimpleChannel> channels() { return CHANNELS; }

    /** The message class a payload holds, as the stand-in game prints it. */
    public static String describe(ResourceLocation channel, byte[] payload) {
        return CHANNELS.get(channel).decode(payload).getClass().getSimpleName();
    }
}
