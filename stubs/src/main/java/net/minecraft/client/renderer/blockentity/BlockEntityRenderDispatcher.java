// Stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher: renders a block entity with the
// renderer made from its type's registered provider.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

@SuppressWarnings({"unchecked", "rawtypes"})
public class BlockEntityRenderDispatcher {
    private final BlockEntityRendererProvider.Context context;
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    public BlockEntityRenderDispatcher(BlockRenderDispatcher blockRenderer, ItemRenderer itemRenderer) {
        this.context = new BlockEntityRendererProvider.Context(blockRenderer, itemRenderer);
    }

    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.computeIfAbsent(blockEntity.getType(), type -> {
            BlockEntityRendererProvider provider = BlockEntityRenderers.PROVIDERS.get(type);
            return provider == null ? null : provider.create(context);
        });
    }

    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        // Always full-bright light and overlay 0; the game's dispatcher reads light from the block
        // entity's level when it has one and passes its no-overlay value.
        if (renderer != null) renderer.render(blockEntity, partialTick, poseStack, buffer, LightTexture.FULL_BRIGHT, 0);
    }
}
