/*
 * Builds the REI widget list for one cultivation display, using the same constants as the JEI
 * category. REI takes the width and height from RecipeGuiConstants, then setupDisplay places
 * slots, an arrow and grey labels at constant offsets from a start point derived from the centre
 * of bounds. Input slots read the display's input entries by index, output slots follow its output
 * entries in order, and the labels read growth time and render block from the wrapped recipe.
 */
package net.galvalor.brecher_cultivation.integration.rei

import me.shedaniel.math.Point
import me.shedaniel.math.Rectangle
import me.shedaniel.rei.api.client.gui.Renderer
import me.shedaniel.rei.api.client.gui.widgets.Widget
import me.shedaniel.rei.api.client.gui.widgets.Widgets
import me.shedaniel.rei.api.client.registry.display.DisplayCategory
import me.shedaniel.rei.api.common.category.CategoryIdentifier
import me.shedaniel.rei.api.common.util.EntryStacks
import net.minecraft.network.chat.Component
import net.galvalor.brecher_cultivation.integration.common.RecipeDisplayHelper
import net.galvalor.brecher_cultivation.integration.common.RecipeGuiConstants
import net.galvalor.brecher_cultivation.recipe.FertilizerRegistry
import net.galvalor.brecher_cultivation.registry.ModRegistry

/**
 * REI display category for cultivation recipes.
 *
 * Displays soil, seed, optional fertilizer, and outputs.
 */
class CultivationREICategory : DisplayCategory<CultivationREIDisplay> {

    override fun getCategoryIdentifier(): CategoryIdentifier<out CultivationREIDisplay> =
        BrecherCultivationREIPlugin.CULTIVATION_CATEGORY

    override fun getTitle(): Component =
        Component.translatable("jei.brecher_cultivation.category.cultivation")

    override fun getIcon(): Renderer =
        EntryStacks.of(ModRegistry.CULTIVATION_CHAMBER_ITEM.get())

    /**
     * Every display gets the same width, and the display argument is not used.
     */
    override fun getDisplayWidth(display: CultivationREIDisplay): Int = RecipeGuiConstants.WIDTH

    override fun getDisplayHeight(): Int = RecipeGuiConstants.HEIGHT

    override fun setupDisplay(display: CultivationREIDisplay, bounds: Rectangle): List<Widget> {
        val widgets = mutableListOf<Widget>()
        // Every RecipeGuiConstants offset is added to this origin, which sits 85 left of and 32
        // above the centre of bounds. For example, bounds centred at (200, 100) put the origin at
        // (115, 68).
        val startPoint = Point(bounds.centerX - 85, bounds.centerY - 32)

        // Background
        widgets.add(Widgets.createRecipeBase(bounds))

        // Input slots
        widgets.add(
            Widgets.createSlot(Point(startPoint.x + RecipeGuiConstants.SOIL_X, startPoint.y + RecipeGuiConstants.SOIL_Y))
                .entries(display.inputEntries[0])
                .markInput()
        )
        // Index 0 is soil and index 1 is seed because CultivationREIDisplay.buildInputs adds them
        // in that order. Reordering that list would swap these slots, and fewer than two entries
        // would throw.
        widgets.add(
            Widgets.createSlot(Point(startPoint.x + RecipeGuiConstants.SEED_X, startPoint.y + RecipeGuiConstants.SEED_Y))
                .entries(display.inputEntries[1])
                .markInput()
        )

        // Fertilizer slot (only if system enabled)
        if (FertilizerRegistry.SYSTEM_ENABLED) {
            // This slot is added only while the fertilizer system is enabled and is given no
            // entries, the same condition the JEI layout uses.
            widgets.add(
                Widgets.createSlot(Point(startPoint.x + RecipeGuiConstants.FERTILIZER_X, startPoint.y + RecipeGuiConstants.FERTILIZER_Y))
                    .markInput()
            )
        }

        // Arrow
        widgets.add(Widgets.createArrow(Point(startPoint.x + RecipeGuiConstants.ARROW_X, startPoint.y + RecipeGuiConstants.ARROW_Y)))

        // Output slots
        display.outputEntries.forEachIndexed { index, entries ->
            val x = startPoint.x + RecipeGuiConstants.outputX(index)
            // The index decides the position, so the nth output entry lands in the nth grid cell.
            val y = startPoint.y + RecipeGuiConstants.outputY(index)

            widgets.add(
                Widgets.createSlot(Point(x, y))
                    .entries(entries)
                    .markOutput()
            )
        }

        // Growth time info
        val timeText = Component.translatable("jei.brecher_cultivation.growth_time",
            RecipeDisplayHelper.formatGrowthTime(display.recipe.growthTime))
        // The label sits at (5, 5) from the origin in grey 0x808080, the same spot and colour as
        // the JEI text.
        widgets.add(
            Widgets.createLabel(
                Point(startPoint.x + 5, startPoint.y + 5),
                timeText
            ).color(0x808080)
        )

        // Visual block info (if set)
        display.recipe.renderBlock?.let { blockId ->
            val blockText = Component.translatable("jei.brecher_cultivation.visual", blockId.path)
            // This label sits 10 above the bottom of the panel height and shows only the path of
            // the block id.
            widgets.add(
                Widgets.createLabel(
                    Point(startPoint.x + 5, startPoint.y + RecipeGuiConstants.HEIGHT - 10),
                    blockText
                ).color(0x808080)
            )
        }

        // The recipe base is added first, so the slots and labels added after it draw on top of
        // it.
        return widgets
    }
}
