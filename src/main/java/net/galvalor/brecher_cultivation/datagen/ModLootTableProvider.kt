/*
 * Builds the block loot table for the cultivation chamber. The outer provider passes an empty set
 * of required tables and one sub-provider entry. That entry creates ModBlockLoot from the registry
 * lookup and uses the BLOCK context set. ModBlockLoot has no explosion-resistant items and enables
 * all feature flags, and writes a table that drops the block itself.
 */
package net.galvalor.brecher_cultivation.datagen

import java.util.concurrent.CompletableFuture
import net.minecraft.core.HolderLookup
import net.minecraft.data.PackOutput
import net.minecraft.data.loot.BlockLootSubProvider
import net.minecraft.data.loot.LootTableProvider
import net.minecraft.world.flag.FeatureFlags
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.registry.ModRegistry

/**
 * Generates loot table for the cultivation chamber block.
 */
class ModLootTableProvider(
    output: PackOutput,
    lookupProvider: CompletableFuture<HolderLookup.Provider>
) : LootTableProvider(
    output,
    emptySet(),
    listOf(
        LootTableProvider.SubProviderEntry(
            { provider -> ModBlockLoot(provider) },
            LootContextParamSets.BLOCK
        )
    ),
    lookupProvider
) {
    
    /**
     * Subprovider for block loot tables.
     */
    class ModBlockLoot(provider: HolderLookup.Provider) : 
        BlockLootSubProvider(emptySet(), FeatureFlags.REGISTRY.allFlags(), provider) {
    
        /**
         * dropSelf builds a single-item table with the usual explosion survival condition, since
         * the chamber is not in the explosion-resistant set passed above.
         */
        override fun generate() {
            // The cultivation chamber drops itself when broken
            dropSelf(ModRegistry.CULTIVATION_CHAMBER_BLOCK.get())
            
            BrecherCultivation.LOGGER.info("Generated loot table for cultivation chamber")
        }
        
        /**
         * BlockLootSubProvider checks that every block returned here got a table in generate().
         * Listing only the chamber limits that check to this block. A block added here without a
         * matching drop call makes generation fail.
         */
        override fun getKnownBlocks(): Iterable<Block> {
            return listOf(ModRegistry.CULTIVATION_CHAMBER_BLOCK.get())
        }
    }
}
