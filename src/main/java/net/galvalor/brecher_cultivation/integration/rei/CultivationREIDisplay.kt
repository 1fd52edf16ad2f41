/*
 * Wraps one CultivationRecipe as an REI BasicDisplay. Companion functions build the input list,
 * soil then seed, and one output ingredient per recipe output before the superclass constructor
 * runs. The recipe itself is kept so the category can read its growth time and render block.
 */
package net.galvalor.brecher_cultivation.integration.rei

import me.shedaniel.rei.api.common.category.CategoryIdentifier
import me.shedaniel.rei.api.common.display.basic.BasicDisplay
import me.shedaniel.rei.api.common.entry.EntryIngredient
import me.shedaniel.rei.api.common.util.EntryIngredients
import net.galvalor.brecher_cultivation.integration.common.RecipeDisplayHelper
import net.galvalor.brecher_cultivation.recipe.CultivationRecipe
import java.util.Optional

/**
 * REI display for cultivation recipes.
 */
class CultivationREIDisplay(val recipe: CultivationRecipe) : BasicDisplay(
    buildInputs(recipe),
    buildOutputs(recipe),
    Optional.empty()
) {
    override fun getCategoryIdentifier(): CategoryIdentifier<*> = BrecherCultivationREIPlugin.CULTIVATION_CATEGORY

    companion object {
        /**
         * The order is fixed: CultivationREICategory reads index 0 as soil and index 1 as seed.
         */
        private fun buildInputs(recipe: CultivationRecipe): List<EntryIngredient> {
            val inputs = mutableListOf<EntryIngredient>()

            // Soil
            inputs.add(EntryIngredients.ofIngredient(recipe.soil))

            // Seed
            inputs.add(EntryIngredients.ofIngredient(recipe.seed))

            return inputs
        }

        private fun buildOutputs(recipe: CultivationRecipe): List<EntryIngredient> {
            return recipe.outputs.map { output ->
                val displayStack = RecipeDisplayHelper.calculateAverageOutputStack(output)
                // Each output becomes one ingredient holding the averaged display stack with its
                // tooltip lines attached, the same stack and lines the JEI output slot shows.
                EntryIngredients.of(displayStack)
                    .map { entry -> entry.tooltip(RecipeDisplayHelper.buildOutputTooltips(output)) }
            }
        }
    }
}
