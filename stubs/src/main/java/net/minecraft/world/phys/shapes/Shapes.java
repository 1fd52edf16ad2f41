// Stand-in for net.minecraft.world.phys.shapes.Shapes: shape factories.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(null);
    private static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));

    private Shapes() {
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // Reversed bounds give EMPTY here; vanilla throws IllegalArgumentException.
        return minX >= maxX || minY >= maxY || minZ >= maxZ ? EMPTY : new VoxelShape(new AABB(minX, minY, minZ, maxX, maxY, maxZ));
    }
}
