// Stand-in for net.minecraft.data.tags.ItemTagsProvider (with NeoForge's mod id constructor): item tags.
package net.minecraft.data.tags;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class ItemTagsProvider extends TagsProvider<Item> {
    private final CompletableFuture<TagsProvider.TagLookup<Block>> blockTags;

    public ItemTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
                            CompletableFuture<TagsProvider.TagLookup<Block>> blockTags, String modId, ExistingFileHelper existingFileHelper) {
        // The ExistingFileHelper argument is ignored here, whereas NeoForge's provider uses it to
        // check that referenced tags exist.
        super(output, BuiltInRegistries.ITEM, lookupProvider, modId);
        this.blockTags = blockTags;
    }

    /** Waits for the block tags first, as item tags may copy them. */
    @Override
    public void run(CachedOutput output) throws IOException {
        blockTags.join();
        super.run(output);
    }
}
