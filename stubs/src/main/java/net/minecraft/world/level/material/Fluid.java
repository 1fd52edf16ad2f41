// Stand-in for net.minecraft.world.level.material.Fluid: a fluid kind, with its NeoForge fluid type.
package net.minecraft.world.level.material;

import net.neoforged.neoforge.fluids.FluidType;

public class Fluid {
    private final FluidType fluidType;

    public Fluid(FluidType fluidType) {
        this.fluidType = fluidType;
    }

    public FluidState defaultFluidState() {
        return new FluidState(this);
    }

    public FluidType getFluidType() {
        return fluidType;
    }
}
