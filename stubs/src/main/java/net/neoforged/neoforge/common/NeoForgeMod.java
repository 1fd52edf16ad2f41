// Stand-in for net.neoforged.neoforge.common.NeoForgeMod: the optional milk fluid, which stays unbound unless a mod
// enables it.
package net.neoforged.neoforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class NeoForgeMod {
    public static final DeferredHolder<Fluid, Fluid> MILK = DeferredHolder.create(ResourceLocation.withDefaultNamespace("milk"));

    private NeoForgeMod() {
    }
}
