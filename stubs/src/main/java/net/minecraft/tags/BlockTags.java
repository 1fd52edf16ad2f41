// Stand-in for net.minecraft.tags.BlockTags: the block tag keys the mod uses.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Holds two of the game's many block tag keys.
 */
public final class BlockTags {
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = create("mineable/pickaxe");
    public static final TagKey<Block> NEEDS_IRON_TOOL = create("needs_iron_tool");

    private BlockTags() {
    }

    private static TagKey<Block> create(String path) {
        return TagKey.create(ResourceLocation.withDefaultNamespace("block"), ResourceLocation.withDefaultNamespace(path));
    }
}
