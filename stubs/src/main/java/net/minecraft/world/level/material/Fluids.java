// Stand-in for net.minecraft.world.level.material.Fluids: the vanilla fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.FluidType;

/**
 * Lacks the flowing water and lava fluids that vanilla registers.
 */
public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(new FluidType(FluidType.Properties.create())));
    public static final Fluid WATER = register("water", new Fluid(new FluidType(FluidType.Properties.create())));
    public static final Fluid LAVA = register("lava", new Fluid(new FluidType(FluidType.Properties.create().lightLevel(15))));

    private Fluids() {
    }

    private static Fluid register(String path, Fluid fluid) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(path), fluid);
    }
}
