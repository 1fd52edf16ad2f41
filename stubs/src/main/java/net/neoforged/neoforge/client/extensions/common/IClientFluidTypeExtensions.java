// Stand-in for net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions: a fluid's texture and tint.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {
    };

    /**
     * Only water and lava get a texture and tint here, and any other fluid gets DEFAULT, whereas
     * NeoForge returns what was registered for the fluid's type.
     */
    static IClientFluidTypeExtensions of(Fluid fluid) {
        if (fluid == Fluids.WATER) return tinted("block/water_still", 0xFF3F76E4);
        if (fluid == Fluids.LAVA) return tinted("block/lava_still", 0xFFFFFFFF);
        return DEFAULT;
    }

    private static IClientFluidTypeExtensions tinted(String texture, int tint) {
        return new IClientFluidTypeExtensions() {
            public ResourceLocation getStillTexture() {
                return ResourceLocation.withDefaultNamespace(texture);
            }

            public int getTintColor() {
                return tint;
            }
        };
    }

    default ResourceLocation getStillTexture() {
        return null;
    }

    default int getTintColor() {
        return 0xFFFFFFFF;
    }

    default int getTintColor(FluidState state, BlockAndTintGetter getter, BlockPos pos) {
        return getTintColor();
    }
}
