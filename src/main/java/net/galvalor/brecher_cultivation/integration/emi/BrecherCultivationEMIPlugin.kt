/*
 * Shows cultivation recipes in EMI. It registers one category with the cultivation chamber item as
 * its workstation. It then adds one CultivationEMIRecipe for each recipe that RecipeLoaderHelper
 * resolves from the client world's recipe manager, and logs the resolution counts. The category
 * lives in the companion object so each CultivationEMIRecipe can pass the same instance to its
 * superclass.
 */
package net.galvalor.brecher_cultivation.integration.emi

import dev.emi.emi.api.EmiEntrypoint
import dev.emi.emi.api.EmiPlugin
import dev.emi.emi.api.EmiRegistry
import dev.emi.emi.api.recipe.EmiRecipeCategory
import dev.emi.emi.api.recipe.EmiRecipeSorting
import dev.emi.emi.api.render.EmiTexture
import dev.emi.emi.api.stack.EmiStack
import net.minecraft.client.Minecraft
import net.minecraft.resources.ResourceLocation
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.integration.common.RecipeLoaderHelper
import net.galvalor.brecher_cultivation.registry.ModRegistry

@EmiEntrypoint
class BrecherCultivationEMIPlugin : EmiPlugin {

    companion object {
        /**
         * Built once and shared by the plugin and every recipe. The icon is the 16x16 region at
         * (0, 0) of EMI's widget sheet, and recipes are sorted by output first, then input.
         */
        val CULTIVATION_CATEGORY: EmiRecipeCategory = EmiRecipeCategory(
            ResourceLocation.fromNamespaceAndPath("brecher_cultivation", "cultivation"),
            EmiStack.of(ModRegistry.CULTIVATION_CHAMBER_ITEM.get()),
            EmiTexture(
                ResourceLocation.fromNamespaceAndPath("emi", "textures/gui/widgets.png"),
                0, 0, 16, 16
            ),
            EmiRecipeSorting.compareOutputThenInput()
        )
    }

    override fun register(registry: EmiRegistry) {
        registry.addCategory(CULTIVATION_CATEGORY)

        registry.addWorkstation(CULTIVATION_CATEGORY, EmiStack.of(ModRegistry.CULTIVATION_CHAMBER_ITEM.get()))

        // The category and workstation are already registered at this point. With no client world
        // loaded there is no recipe manager to read, so no recipes are added.
        val level = Minecraft.getInstance().level ?: return
        val recipeManager = level.recipeManager

        val loadResult = RecipeLoaderHelper.loadAllRecipes(recipeManager)
        // Each resolved recipe becomes one EMI display entry.
        for (recipe in loadResult.recipes) {
            registry.addRecipe(CultivationEMIRecipe(recipe))
        }

        // All counts come from the same load result.
        BrecherCultivation.LOGGER.info(
            "Registered ${loadResult.totalCount} effective cultivation recipes to EMI " +
                "(resolved from ${loadResult.individualCount} individual + " +
                "${loadResult.expandedCount} from ${loadResult.bundleCount} bundles; " +
                "${loadResult.shadowedCount} fully shadowed)"
        )
    }
}
