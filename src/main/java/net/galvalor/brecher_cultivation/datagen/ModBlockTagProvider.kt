/*
 * Adds the cultivation chamber to two vanilla block tags so the game treats it as mineable with a
 * pickaxe and needing at least iron tier.
 */
package net.galvalor.brecher_cultivation.datagen

import java.util.concurrent.CompletableFuture
import net.minecraft.core.HolderLookup
import net.minecraft.data.PackOutput
import net.minecraft.tags.BlockTags
import net.neoforged.neoforge.common.data.BlockTagsProvider
import net.neoforged.neoforge.common.data.ExistingFileHelper
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.registry.ModRegistry

/**
 * Generates block tags for tool requirements.
 */
class ModBlockTagProvider(
    output: PackOutput,
    lookupProvider: CompletableFuture<HolderLookup.Provider>,
    existingFileHelper: ExistingFileHelper?
) : BlockTagsProvider(output, lookupProvider, "brecher_cultivation", existingFileHelper) {
    
    /**
     * Both tags are needed: mineable_with_pickaxe sets which tool mines the block efficiently, and
     * needs_iron_tool sets the minimum tier. The provider argument is unused; entries come
     * straight from the registry holder, whose get() needs the block already registered.
     */
    override fun addTags(provider: HolderLookup.Provider) {
        // Tell pickaxes this block is mineable
        tag(BlockTags.MINEABLE_WITH_PICKAXE)
            .add(ModRegistry.CULTIVATION_CHAMBER_BLOCK.get())
        
        // Requires at least an iron tool
        tag(BlockTags.NEEDS_IRON_TOOL)
            .add(ModRegistry.CULTIVATION_CHAMBER_BLOCK.get())
        
        BrecherCultivation.LOGGER.info("Generated block tags")
    }
}
