// Stand-in for net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent: the common setup step of mod loading.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
