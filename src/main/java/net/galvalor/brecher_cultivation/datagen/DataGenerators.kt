/*
 * Registers this mod's datagen providers when NeoForge fires GatherDataEvent on the mod bus. The
 * handler takes the shared generator, pack output, existing-file helper and registry lookup future
 * from the event and hands them to seven providers. Loot tables, recipes, block tags and item tags
 * are added only when server data is requested. Block states, item models and English text are
 * added only when client data is requested.
 */
package net.galvalor.brecher_cultivation.datagen

import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.fml.common.EventBusSubscriber
import net.neoforged.neoforge.data.event.GatherDataEvent
import net.galvalor.brecher_cultivation.BrecherCultivation

/**
 * Data generation setup for Brecher Cultivation.
 * Generates recipes, loot tables, tags, models, and translations.
 */
@EventBusSubscriber(modid = "brecher_cultivation", bus = EventBusSubscriber.Bus.MOD)
object DataGenerators {
    
    @SubscribeEvent
    fun gatherData(event: GatherDataEvent) {
        val generator = event.generator
        val packOutput = generator.packOutput
        val existingFileHelper = event.existingFileHelper
        val lookupProvider = event.lookupProvider
        
        // Each provider is built eagerly as a call argument even when its flag is false, so every
        // constructor runs in both modes; only the addProvider flag decides whether it is run.
        val includeServer = event.includeServer()
        val includeClient = event.includeClient()
        
        BrecherCultivation.LOGGER.info("Starting data generation for Brecher Cultivation")
        
        // Server data providers
        generator.addProvider(
            includeServer,
            ModLootTableProvider(packOutput, lookupProvider)
        )
        
        generator.addProvider(
            includeServer,
            ModRecipeProvider(packOutput, lookupProvider)
        )
        
        // The item tag provider below is given an empty block-tag lookup rather than this
        // provider's result, so no block tags flow from here into item tags.
        generator.addProvider(
            includeServer,
            ModBlockTagProvider(packOutput, lookupProvider, existingFileHelper)
        )
        
        generator.addProvider(
            includeServer,
            ModItemTagProvider(packOutput, lookupProvider, existingFileHelper)
        )
        
        // Client data providers
        generator.addProvider(
            includeClient,
            ModBlockStateProvider(packOutput, existingFileHelper)
        )
        
        generator.addProvider(
            includeClient,
            ModItemModelProvider(packOutput, existingFileHelper)
        )
        
        generator.addProvider(
            includeClient,
            ModLanguageProvider(packOutput)
        )
        
        BrecherCultivation.LOGGER.info("Data generators registered")
    }
}
