// Stand-in for net.minecraft.world.level.BlockAndTintGetter: a block view that also gives tints.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
