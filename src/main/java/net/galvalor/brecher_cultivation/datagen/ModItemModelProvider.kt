/*
 * Writes the cultivation chamber's item model as a child of its block model, so the item renders
 * with the block's shape.
 */
package net.galvalor.brecher_cultivation.datagen

import net.minecraft.data.PackOutput
import net.neoforged.neoforge.client.model.generators.ItemModelProvider
import net.neoforged.neoforge.common.data.ExistingFileHelper
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.registry.ModRegistry

/**
 * Generates item model JSON files.
 */
class ModItemModelProvider(
    output: PackOutput,
    existingFileHelper: ExistingFileHelper
) : ItemModelProvider(output, "brecher_cultivation", existingFileHelper) {
    
    /**
     * The file name comes from the item's registry path, and the parent is the same
     * block/cultivation_chamber path the blockstate uses, so renaming that model means changing
     * both providers.
     */
    override fun registerModels() {
        // Just point to the block model
        withExistingParent(
            ModRegistry.CULTIVATION_CHAMBER_ITEM.id.path,
            modLoc("block/cultivation_chamber")
        )
        
        BrecherCultivation.LOGGER.info("Generated item models")
    }
}
