package net.galvalor.brecher_cultivation.integration.common

import net.minecraft.network.chat.Component
import net.minecraft.world.item.ItemStack
import net.galvalor.brecher_cultivation.recipe.CultivationRecipe

/**
 * Shared helpers for rendering recipe information in recipe viewers
 */
object RecipeDisplayHelper {

    /**
     * Build a copy of the output stack sized to the average number of rolls
     */
    fun calculateAverageOutputStack(output: CultivationRecipe.WeightedOutput): ItemStack {
        // Copy so the recipe's own output stack is not resized.
        val stack = output.stack.copy()
        // Fixed rolls multiply exactly. A range uses the truncated midpoint, never below one:
        // rolls 1 to 2 of a single item give 1.5, shown as 1.
        val averageCount = if (output.minRolls == output.maxRolls) {
            output.minRolls * output.stack.count
        } else {
            ((output.minRolls + output.maxRolls) / 2.0 * output.stack.count).toInt().coerceAtLeast(1)
        }
        stack.count = averageCount
        return stack
    }

    /**
     * Format growth time from ticks to seconds
     */
    fun formatGrowthTime(growthTimeTicks: Int): String {
        // Twenty ticks per second, so 100 ticks formats as "5.0s".
        val seconds = growthTimeTicks / 20.0
        return "%.1fs".format(seconds)
    }

    /**
     * Build tooltip components for a weighted output
     */
    fun buildOutputTooltips(output: CultivationRecipe.WeightedOutput): List<Component> {
        val tooltips = mutableListOf<Component>()

        // Show chance if less than 100%
        if (output.chance < 1.0f) {
            // Chance is a fraction, so 0.25 shows as "25.0%". Formatting follows the default
            // locale.
            val chancePercent = "%.1f%%".format(output.chance * 100)
            tooltips.add(Component.translatable("jei.brecher_cultivation.chance", chancePercent))
        }

        // Show min/max rolls if different
        if (output.minRolls != output.maxRolls) {
            tooltips.add(Component.translatable("jei.brecher_cultivation.rolls", output.minRolls, output.maxRolls))
        }

        return tooltips
    }
}
