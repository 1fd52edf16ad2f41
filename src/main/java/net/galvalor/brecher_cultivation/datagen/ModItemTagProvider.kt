/*
 * Defines two item tags in this mod's namespace: a set of vanilla soil items and the four jungle
 * log variants. The block-tag lookup passed to the superclass is an already completed empty
 * lookup. Because of that, this provider cannot copy block tags into item tags and does not wait
 * on the block tag provider.
 */
package net.galvalor.brecher_cultivation.datagen

import java.util.concurrent.CompletableFuture
import net.minecraft.core.HolderLookup
import net.minecraft.data.PackOutput
import net.minecraft.data.tags.ItemTagsProvider
import net.minecraft.data.tags.TagsProvider
import net.minecraft.resources.ResourceLocation
import net.minecraft.tags.ItemTags
import net.minecraft.world.item.Items
import net.neoforged.neoforge.common.data.ExistingFileHelper
import net.galvalor.brecher_cultivation.BrecherCultivation

/**
 * Generates item tags for compatibility.
 */
class ModItemTagProvider(
    output: PackOutput,
    lookupProvider: CompletableFuture<HolderLookup.Provider>,
    existingFileHelper: ExistingFileHelper
) : ItemTagsProvider(
    output,
    lookupProvider,
    CompletableFuture.completedFuture(TagsProvider.TagLookup.empty()),
    "brecher_cultivation",
    existingFileHelper
) {
    
    /**
     * ItemTags.create only builds a TagKey; tag(...) opens the builder that writes the file.
     * tree_growing_soils gets nine entries and jungle_logs gets four. Both keys live in
     * brecher_cultivation, so other code refers to them as brecher_cultivation:tree_growing_soils
     * and brecher_cultivation:jungle_logs. ModLanguageProvider gives them display names.
     */
    override fun addTags(provider: HolderLookup.Provider) {
        // Tree growing soils tag
        tag(ItemTags.create(ResourceLocation.fromNamespaceAndPath("brecher_cultivation", "tree_growing_soils")))
            .add(Items.DIRT)
            .add(Items.GRASS_BLOCK)
            .add(Items.PODZOL)
            .add(Items.COARSE_DIRT)
            .add(Items.ROOTED_DIRT)
            .add(Items.MOSS_BLOCK)
            .add(Items.MUD)
            .add(Items.MYCELIUM)
            .add(Items.MUDDY_MANGROVE_ROOTS)
        
        // Jungle logs tag
        tag(ItemTags.create(ResourceLocation.fromNamespaceAndPath("brecher_cultivation", "jungle_logs")))
            .add(Items.JUNGLE_LOG)
            .add(Items.JUNGLE_WOOD)
            .add(Items.STRIPPED_JUNGLE_LOG)
            .add(Items.STRIPPED_JUNGLE_WOOD)
        
        BrecherCultivation.LOGGER.info("Generated item tags")
    }
}
