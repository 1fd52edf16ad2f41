/*
 * Registers cultivation recipes with REI on the client. registerCategories adds a
 * CultivationREICategory and ties the cultivation chamber item to it as a workstation.
 * registerDisplays loads recipes from the current level's recipe manager through
 * RecipeLoaderHelper and wraps each resolved recipe in a CultivationREIDisplay. The shared
 * CULTIVATION_CATEGORY id is what links the plugin, the category and each display.
 */
package net.galvalor.brecher_cultivation.integration.rei

import me.shedaniel.rei.api.client.plugins.REIClientPlugin
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry
import me.shedaniel.rei.api.common.category.CategoryIdentifier
import me.shedaniel.rei.api.common.util.EntryStacks
import me.shedaniel.rei.forge.REIPluginClient
import net.minecraft.client.Minecraft
import net.minecraft.resources.ResourceLocation
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.integration.common.RecipeLoaderHelper
import net.galvalor.brecher_cultivation.registry.ModRegistry

/**
 * REI integration plugin for BrecherCultivation.
 * Displays cultivation recipes in REI.
 */
@REIPluginClient
class BrecherCultivationREIPlugin : REIClientPlugin {

    /**
     * Both the category and every display return this one identifier, so REI matches displays to
     * the category through it. It uses the same namespace and path as the JEI recipe type.
     */
    companion object {
        /** Category identifier for cultivation recipes */
        val CULTIVATION_CATEGORY: CategoryIdentifier<CultivationREIDisplay> =
            CategoryIdentifier.of(ResourceLocation.fromNamespaceAndPath("brecher_cultivation", "cultivation"))
    }

    override fun registerCategories(registry: CategoryRegistry) {
        // The workstation entry lets REI list the chamber item as the place where this category's
        // recipes are made.
        registry.add(CultivationREICategory())
        registry.addWorkstations(
            CULTIVATION_CATEGORY,
            EntryStacks.of(ModRegistry.CULTIVATION_CHAMBER_ITEM.get())
        )
    }

    override fun registerDisplays(registry: DisplayRegistry) {
        // With no client level loaded there is no recipe manager, so this pass registers nothing
        // and logs nothing.
        val level = Minecraft.getInstance().level ?: return

        // Load and resolve recipes using the shared helper
        val result = RecipeLoaderHelper.loadAllRecipes(level.recipeManager)

        // Register all resolved recipes with REI
        result.recipes.forEach { registry.add(CultivationREIDisplay(it)) }

        // The counts come straight from the loader result and are logged once for each
        // registration pass.
        BrecherCultivation.LOGGER.info(
            "Registered ${result.totalCount} effective cultivation recipes to REI " +
                    "(resolved from ${result.individualCount} individual + ${result.expandedCount} from ${result.bundleCount} bundles; " +
                    "${result.shadowedCount} fully shadowed)"
        )
    }
}
