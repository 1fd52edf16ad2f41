// Stand-in for net.minecraft.world.level.block.RenderShape: how a block is drawn in the world.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
