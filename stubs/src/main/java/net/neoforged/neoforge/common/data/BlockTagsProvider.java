// Stand-in for net.neoforged.neoforge.common.data.BlockTagsProvider: block tags of a mod.
package net.neoforged.neoforge.common.data;

import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.world.level.block.Block;

public abstract class BlockTagsProvider extends TagsProvider<Block> {
    public BlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId,
                             ExistingFileHelper existingFileHelper) {
        // Drops the file helper, which NeoForge uses to check referenced tags.
        super(output, BuiltInRegistries.BLOCK, lookupProvider, modId);
    }
}
