/*
 * Writes the blockstate JSON for the cultivation chamber, pointing it at a hand-made block model
 * instead of generating a model.
 */
package net.galvalor.brecher_cultivation.datagen

import net.minecraft.data.PackOutput
import net.neoforged.neoforge.client.model.generators.BlockStateProvider
import net.neoforged.neoforge.client.model.generators.ModelFile
import net.neoforged.neoforge.common.data.ExistingFileHelper
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.registry.ModRegistry

/**
 * Generates block state and model JSON files.
 */
class ModBlockStateProvider(
    output: PackOutput,
    private val existingFileHelper: ExistingFileHelper
) : BlockStateProvider(output, "brecher_cultivation", existingFileHelper) {
    
    /**
     * Passing existingFileHelper lets the model reference be checked against the mod's resources,
     * so block/cultivation_chamber must exist as a real model file under this namespace.
     */
    override fun registerStatesAndModels() {
        // Simple block - just use the existing block model
        val cultivationChamberModel = ModelFile.ExistingModelFile(
            modLoc("block/cultivation_chamber"),
            existingFileHelper
        )
        
        // simpleBlock writes a single variant, so every state of the block renders with this one
        // model.
        simpleBlock(ModRegistry.CULTIVATION_CHAMBER_BLOCK.get(), cultivationChamberModel)
        
        BrecherCultivation.LOGGER.info("Generated block states for cultivation chamber")
    }
}
