// Stand-in for net.minecraft.client.renderer.block.BlockRenderDispatcher: records the block states drawn as models
// into a recording buffer source, and gives each state its model.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final BakedModel model = new BakedModel();

    public BakedModel getBlockModel(BlockState state) {
        return model;
    }

    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (state.getRenderShape() == RenderShape.MODEL && buffer instanceof MultiBufferSource.BufferSource source) {
            source.record("block", state, poseStack.last());
        }
    }
}
