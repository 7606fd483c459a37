// Stand-in for Forge 47's FMLCommonSetupEvent (not the real class): posted on the mod bus after construction.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/**
 * This stub has no enqueueWork, unlike Forge, where this event can queue work for the main thread.
 */
public class FMLCommonSetupEvent extends Event {
}
