/*
 * Presents cultivation recipes in JEI. JEI calls setRecipe to lay out the soil and seed inputs, an
 * optional fertilizer catalyst slot and one output slot per recipe output, then calls draw to
 * paint the animated arrow and grey text for the growth time and the optional visual block. Slot
 * positions and the panel size come from RecipeGuiConstants, and output stacks and tooltips come
 * from RecipeDisplayHelper, so this category shares its coordinates with the REI category.
 * getTooltipStrings adds a breakdown in ticks, seconds and minutes while the pointer is inside a
 * fixed rectangle.
 */
package net.galvalor.brecher_cultivation.integration.jei

import mezz.jei.api.constants.VanillaTypes
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder
import mezz.jei.api.gui.drawable.IDrawable
import mezz.jei.api.gui.ingredient.IRecipeSlotsView
import mezz.jei.api.helpers.IGuiHelper
import mezz.jei.api.recipe.IFocusGroup
import mezz.jei.api.recipe.RecipeIngredientRole
import mezz.jei.api.recipe.RecipeType
import mezz.jei.api.recipe.category.IRecipeCategory
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import net.minecraft.world.item.ItemStack
import net.galvalor.brecher_cultivation.integration.common.RecipeDisplayHelper
import net.galvalor.brecher_cultivation.integration.common.RecipeGuiConstants
import net.galvalor.brecher_cultivation.recipe.CultivationRecipe
import net.galvalor.brecher_cultivation.recipe.FertilizerRegistry
import net.galvalor.brecher_cultivation.registry.ModRegistry

/**
 * JEI recipe category for cultivation recipes.
 *
 * Displays soil, seed, optional fertilizer, and outputs.
 */
class CultivationRecipeCategory(
    private val guiHelper: IGuiHelper
) : IRecipeCategory<CultivationRecipe> {

    /**
     * The blank drawable gives the panel the shared size but paints nothing, so draw supplies
     * every visual.
     */
    private val background = guiHelper.createBlankDrawable(
        RecipeGuiConstants.WIDTH,
        RecipeGuiConstants.HEIGHT
    )
    /**
     * The category icon renders the cultivation chamber item, the same item REI registers as the
     * workstation.
     */
    private val icon = guiHelper.createDrawableIngredient(
        VanillaTypes.ITEM_STACK,
        ItemStack(ModRegistry.CULTIVATION_CHAMBER_ITEM.get())
    )
    /**
     * The arrow animation repeats every 200 ticks; it is built once here and reused on each draw
     * call.
     */
    private val arrow = guiHelper.createAnimatedRecipeArrow(200)

    /**
     * The id brecher_cultivation:cultivation is the same namespace and path as the REI
     * CULTIVATION_CATEGORY.
     */
    override fun getRecipeType(): RecipeType<CultivationRecipe> =
        RecipeType.create("brecher_cultivation", "cultivation", CultivationRecipe::class.java)

    override fun getTitle(): Component =
        Component.translatable("jei.brecher_cultivation.category.cultivation")

    override fun getBackground(): IDrawable = background

    override fun getIcon(): IDrawable = icon

    override fun setRecipe(builder: IRecipeLayoutBuilder, recipe: CultivationRecipe, focuses: IFocusGroup) {
        // Soil input
        builder.addSlot(RecipeIngredientRole.INPUT, RecipeGuiConstants.SOIL_X, RecipeGuiConstants.SOIL_Y)
            .addIngredients(recipe.soil)
            .setSlotName("soil")

        // Seed input
        builder.addSlot(RecipeIngredientRole.INPUT, RecipeGuiConstants.SEED_X, RecipeGuiConstants.SEED_Y)
            .addIngredients(recipe.seed)
            .setSlotName("seed")

        // Fertilizer slot (only if system enabled)
        if (FertilizerRegistry.SYSTEM_ENABLED) {
            // This slot exists only while FertilizerRegistry.SYSTEM_ENABLED is true, so the layout
            // changes with that flag; no ingredients are added to it here.
            builder.addSlot(RecipeIngredientRole.CATALYST, RecipeGuiConstants.FERTILIZER_X, RecipeGuiConstants.FERTILIZER_Y)
                .setSlotName("fertilizer")
        }

        // Output slots
        recipe.outputs.forEachIndexed { index, output ->
            val x = RecipeGuiConstants.outputX(index)
            // The index picks the grid cell, so outputs appear in the same order as
            // recipe.outputs.
            val y = RecipeGuiConstants.outputY(index)

            // The slot shows the averaged stack from RecipeDisplayHelper, and the callback
            // rebuilds the output's detail lines each time the tooltip is shown.
            val displayStack = RecipeDisplayHelper.calculateAverageOutputStack(output)
            builder.addSlot(RecipeIngredientRole.OUTPUT, x, y)
                .addItemStack(displayStack)
                .addTooltipCallback { _, tooltip ->
                    RecipeDisplayHelper.buildOutputTooltips(output).forEach { tooltip.add(it) }
                }
        }
    }

    override fun draw(recipe: CultivationRecipe, recipeSlotsView: IRecipeSlotsView, guiGraphics: GuiGraphics, mouseX: Double, mouseY: Double) {
        arrow.draw(guiGraphics, RecipeGuiConstants.ARROW_X, RecipeGuiConstants.ARROW_Y)

        val minecraft = Minecraft.getInstance()
        val font = minecraft.font

        // Growth time info
        val timeText = Component.translatable(
            "jei.brecher_cultivation.growth_time",
            RecipeDisplayHelper.formatGrowthTime(recipe.growthTime)
        )
        // The text is drawn at (5, 5) inside the recipe area in grey 0x808080 with the shadow off.
        guiGraphics.drawString(
            font, timeText,
            5, 5,
            0x808080, false
        )

        // Visual block info (if set)
        recipe.renderBlock?.let { blockId ->
            val blockText = Component.translatable("jei.brecher_cultivation.visual", blockId.path)
            // Only the path of the block id is shown, so the namespace is dropped, and the line
            // sits at a fixed y of 55.
            guiGraphics.drawString(
                font, blockText,
                5, 55,
                0x808080, false
            )
        }
    }

    override fun getTooltipStrings(recipe: CultivationRecipe, recipeSlotsView: IRecipeSlotsView, mouseX: Double, mouseY: Double): List<Component> {
        val tooltips = mutableListOf<Component>()

        // Hovering over the arrow shows the detailed growth time
        if (mouseX >= 70.0 && mouseX <= 88.0 && mouseY >= 24.0 && mouseY <= 42.0) {
            // Ticks are converted at 20 per second. For example, a growthTime of 2400 gives 120.0
            // seconds and 2.0 minutes, so all three lines are added; 600 gives 30.0 seconds and
            // 0.5 minutes, so the minutes line is skipped.
            val seconds = recipe.growthTime / 20.0
            val minutes = seconds / 60.0
            tooltips.add(Component.translatable("jei.brecher_cultivation.growth_time_detailed"))
            tooltips.add(Component.literal("  ${recipe.growthTime} ticks"))
            // String.format uses the default locale, so the decimal separator may be a comma.
            tooltips.add(Component.literal("  ${"%.1f".format(seconds)} seconds"))
            if (minutes >= 1.0) {
                tooltips.add(Component.literal("  ${"%.1f".format(minutes)} minutes"))
            }
        }

        // Outside the rectangle the list is empty, and JEI then shows no category tooltip.
        return tooltips
    }
}
