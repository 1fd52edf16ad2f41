/*
 * Turns one CultivationRecipe into an EMI display. The constructor fills the inputs with soil then
 * seed, and builds one output stack per recipe output using its average amount. addWidgets then
 * places these at fixed RecipeGuiConstants positions and adds a growth-time line, plus a visual
 * line when a render block is set. The widget code depends on the order in which init filled the
 * inputs and outputs.
 */
package net.galvalor.brecher_cultivation.integration.emi

import dev.emi.emi.api.recipe.BasicEmiRecipe
import dev.emi.emi.api.render.EmiTexture
import dev.emi.emi.api.stack.EmiIngredient
import dev.emi.emi.api.stack.EmiStack
import dev.emi.emi.api.widget.WidgetHolder
import net.minecraft.network.chat.Component
import net.galvalor.brecher_cultivation.integration.common.RecipeDisplayHelper
import net.galvalor.brecher_cultivation.integration.common.RecipeGuiConstants
import net.galvalor.brecher_cultivation.recipe.CultivationRecipe
import net.galvalor.brecher_cultivation.recipe.FertilizerRegistry

class CultivationEMIRecipe(
    private val recipe: CultivationRecipe
) : BasicEmiRecipe(BrecherCultivationEMIPlugin.CULTIVATION_CATEGORY, null, RecipeGuiConstants.WIDTH, RecipeGuiConstants.HEIGHT) {

    /**
     * Order matters: addWidgets reads inputs[0] as the soil slot and inputs[1] as the seed slot.
     */
    init {
        inputs.add(EmiIngredient.of(recipe.soil))
        inputs.add(EmiIngredient.of(recipe.seed))

        // One stack per recipe output, in the same order, so output index i in addWidgets maps
        // back to recipe.outputs[i] for its tooltip.
        for (output in recipe.outputs) {
            outputs.add(EmiStack.of(RecipeDisplayHelper.calculateAverageOutputStack(output)))
        }
    }

    override fun addWidgets(widgets: WidgetHolder) {
        widgets.addSlot(inputs[0], RecipeGuiConstants.SOIL_X, RecipeGuiConstants.SOIL_Y)
        widgets.addSlot(inputs[1], RecipeGuiConstants.SEED_X, RecipeGuiConstants.SEED_Y)

        // Drawn as an empty slot with its background, holding no ingredient, and only when the
        // fertilizer system is on.
        if (FertilizerRegistry.SYSTEM_ENABLED) {
            widgets.addSlot(EmiStack.EMPTY, RecipeGuiConstants.FERTILIZER_X, RecipeGuiConstants.FERTILIZER_Y).drawBack(true)
        }

        widgets.addTexture(EmiTexture.EMPTY_ARROW, RecipeGuiConstants.ARROW_X, RecipeGuiConstants.ARROW_Y)

        // Output widgets with tooltips
        outputs.forEachIndexed { index, output ->
            val widget = widgets.addSlot(output, RecipeGuiConstants.outputX(index), RecipeGuiConstants.outputY(index))
                .recipeContext(this)
            // getOrNull skips the tooltip instead of throwing if the two lists ever differ in
            // length.
            val recipeOutput = recipe.outputs.getOrNull(index)
            if (recipeOutput != null) {
                RecipeDisplayHelper.buildOutputTooltips(recipeOutput).forEach { widget.appendTooltip(it) }
            }
        }

        // The translation key sits under the jei prefix but is used here for EMI as well.
        val timeText = Component.translatable(
            "jei.brecher_cultivation.growth_time",
            RecipeDisplayHelper.formatGrowthTime(recipe.growthTime)
        )
        // Grey text without shadow at (5, 5), the top-left corner of the display.
        widgets.addText(timeText, 5, 5, 0x808080, false)

        // Only the path of the block's ResourceLocation is shown, so the namespace is dropped from
        // the text.
        recipe.renderBlock?.let { renderBlock ->
            val renderText = Component.translatable("jei.brecher_cultivation.visual", renderBlock.path)
            widgets.addText(renderText, 5, 55, 0x808080, false)
        }
    }

    /**
     * These return the same size constants that were passed to the superclass constructor.
     */
    override fun getDisplayWidth() = RecipeGuiConstants.WIDTH
    override fun getDisplayHeight() = RecipeGuiConstants.HEIGHT
}
