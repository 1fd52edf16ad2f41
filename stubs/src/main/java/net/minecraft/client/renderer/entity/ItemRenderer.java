// Stand-in for net.minecraft.client.renderer.entity.ItemRenderer: records the item stacks drawn into a recording
// buffer source.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public void renderStatic(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay, PoseStack poseStack,
                             MultiBufferSource buffer, Level level, int seed) {
        // Records instead of drawing; display context, light, overlay, level and seed are ignored.
        if (!stack.isEmpty() && buffer instanceof MultiBufferSource.BufferSource source) source.record("item", stack, poseStack.last());
    }
}
