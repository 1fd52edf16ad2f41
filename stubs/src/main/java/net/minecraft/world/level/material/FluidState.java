// Stand-in for net.minecraft.world.level.material.FluidState: a fluid in place.
package net.minecraft.world.level.material;

public record FluidState(Fluid fluid) {
    public Fluid getType() {
        return fluid;
    }
}
