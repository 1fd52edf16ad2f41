// Stand-in for net.minecraft.client.resources.model.BakedModel: the stand-in models are the block's outline box, one
// quad per face.
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BakedModel {
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
        VoxelShape shape = state.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO, CollisionContext.empty());
        // A null side gives no quads here, while a game model returns its face-less quads for
        // null.
        if (side == null || shape.isEmpty()) return List.of();
        AABB box = shape.bounds();
        double[][] corners = switch (side) {
            case DOWN -> new double[][] {{box.minX, box.minY, box.minZ}, {box.maxX, box.minY, box.minZ}, {box.maxX, box.minY, box.maxZ}, {box.minX, box.minY, box.maxZ}};
            case UP -> new double[][] {{box.minX, box.maxY, box.minZ}, {box.minX, box.maxY, box.maxZ}, {box.maxX, box.maxY, box.maxZ}, {box.maxX, box.maxY, box.minZ}};
            case NORTH -> new double[][] {{box.minX, box.minY, box.minZ}, {box.minX, box.maxY, box.minZ}, {box.maxX, box.maxY, box.minZ}, {box.maxX, box.minY, box.minZ}};
            case SOUTH -> new double[][] {{box.minX, box.minY, box.maxZ}, {box.maxX, box.minY, box.maxZ}, {box.maxX, box.maxY, box.maxZ}, {box.minX, box.maxY, box.maxZ}};
            case WEST -> new double[][] {{box.minX, box.minY, box.minZ}, {box.minX, box.minY, box.maxZ}, {box.minX, box.maxY, box.maxZ}, {box.minX, box.maxY, box.minZ}};
            case EAST -> new double[][] {{box.maxX, box.minY, box.minZ}, {box.maxX, box.maxY, box.minZ}, {box.maxX, box.maxY, box.maxZ}, {box.maxX, box.minY, box.maxZ}};
        };
        int[] vertices = new int[32];
        for (int i = 0; i < 4; i++) {
            for (int axis = 0; axis < 3; axis++) vertices[i * 8 + axis] = Float.floatToIntBits((float) corners[i][axis]);
            // Only position and a colour of -1 are set; u, v, light and normal stay 0, unlike the
            // game's quads.
            vertices[i * 8 + 3] = -1;
        }
        return List.of(new BakedQuad(vertices));
    }
}
