/*
 * Checks the rules the recipe viewers apply before showing cultivation recipes: which source keeps
 * each soil-and-seed pair, how a recipe left with only some pairs is split into display recipes,
 * and how outputs, tooltips, growth times and output slots are worked out. Each test builds small
 * inputs by hand and compares exact results, so a change to any of these rules fails here.
 */
package net.galvalor.brecher_cultivation

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertSame
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items.BEETROOT_SEEDS
import net.minecraft.world.item.Items.CARROT
import net.minecraft.world.item.Items.DIRT
import net.minecraft.world.item.Items.SAND
import net.minecraft.world.item.Items.WHEAT
import net.minecraft.world.item.Items.WHEAT_SEEDS
import net.minecraft.world.item.crafting.Ingredient
import net.galvalor.brecher_cultivation.integration.common.EffectiveRecipeCandidate
import net.galvalor.brecher_cultivation.integration.common.ExpandedRecipeCandidate
import net.galvalor.brecher_cultivation.integration.common.RecipeDisplayHelper
import net.galvalor.brecher_cultivation.integration.common.RecipeGuiConstants
import net.galvalor.brecher_cultivation.integration.common.RecipeInputPair
import net.galvalor.brecher_cultivation.integration.common.RecipeLoaderHelper
import net.galvalor.brecher_cultivation.integration.common.resolveEffectiveRecipeCandidates
import net.galvalor.brecher_cultivation.recipe.CultivationRecipe
import net.galvalor.brecher_cultivation.recipe.RenderScale

class ViewerRulesTest {
    /**
     * Referencing the TestBoot object runs its initialiser before any item or stack below is
     * built.
     */
    init {
        TestBoot
    }

    /** Pairs as soil + seed characters: "Ax" is soil A with seed x. */
    private fun candidate(source: String, vararg pairs: String) =
        ExpandedRecipeCandidate(source, source, pairs.map { RecipeInputPair(it[0], it[1]) })

    /**
     * Every test output is a wheat stack, so only count, chance and the roll range vary.
     */
    private fun output(count: Int, chance: Float, minRolls: Int, maxRolls: Int) =
        CultivationRecipe.WeightedOutput(ItemStack(WHEAT, count), chance, minRolls, maxRolls)

    @Test
    fun `individual recipes win shared pairs, fully shadowed sources drop, duplicate sources fail`() {
        // Trace: i1 claims Ax and Cy, so b1 keeps only Bx and b2 loses its single pair Cy; b2 and
        // the pairless b3 are both absent, and surviving bundled sources come before individual
        // ones.
        val resolved = resolveEffectiveRecipeCandidates(
            bundled = listOf(candidate("b1", "Ax", "Bx"), candidate("b2", "Cy"), candidate("b3")),
            individual = listOf(candidate("i1", "Ax", "Cy")),
        )
        assertEquals(
            listOf("b1" to "Bx", "i1" to "AxCy"),
            resolved.map { c -> c.source to c.inputPairs.joinToString("") { "${it.soil}${it.seed}" } },
        )
        // The same source name in both lists is rejected rather than merged.
        assertFailsWith<IllegalArgumentException> {
            resolveEffectiveRecipeCandidates(listOf(candidate("s", "Ax")), listOf(candidate("s", "By")))
        }
    }

    @Test
    fun `partly shadowed recipes are regrouped by equal soil lists, whole ones stay as they are`() {
        // Two soils and three seeds give six possible pairs.
        val recipe = CultivationRecipe(
            Ingredient.of(DIRT, SAND), Ingredient.of(WHEAT_SEEDS, BEETROOT_SEEDS, CARROT),
            listOf(output(1, 1f, 1, 1)), 300, ResourceLocation.parse("minecraft:wheat"), RenderScale(0.2f, 0.5f),
        )
        fun display(vararg pairs: Pair<Item, Item>) = RecipeLoaderHelper.toDisplayRecipes(
            EffectiveRecipeCandidate("s", recipe, pairs.map { RecipeInputPair(it.first, it.second) }),
        )

        val seeds = listOf(WHEAT_SEEDS, BEETROOT_SEEDS, CARROT)
        // With all six pairs kept, the very same recipe object comes back, not a copy.
        assertSame(recipe, display(*seeds.flatMap { listOf(DIRT to it, SAND to it) }.toTypedArray()).single())

        // Carrot loses sand, so seeds with the soil list [dirt, sand] group into one recipe and
        // carrot gets its own, in seed order.
        val split = display(DIRT to WHEAT_SEEDS, SAND to WHEAT_SEEDS, DIRT to BEETROOT_SEEDS, SAND to BEETROOT_SEEDS, DIRT to CARROT)
        assertEquals(
            listOf("[dirt, sand] [wheat_seeds, beetroot_seeds]", "[dirt] [carrot]"),
            split.map { r -> "${r.soil.items.map { it.item }} ${r.seed.items.map { it.item }}".replace("minecraft:", "") },
        )
        // Splitting changes only soil and seed; outputs, time, model and scale carry over.
        split.forEach { assertEquals(recipe.copy(soil = it.soil, seed = it.seed), it) }
    }

    @Test
    fun `outputs show average stacks and chance or rolls lines, times in seconds, four outputs per row`() {
        // Worked counts: 3 items at 2..2 rolls average 6; 1 item at 1..2 rolls (1.5) shows 1, and
        // at 0..1 rolls (0.5) also shows 1.
        val fixed = output(3, 1f, 2, 2)
        assertEquals(
            listOf(6, 1, 1),
            listOf(fixed, output(1, 1f, 1, 2), output(1, 1f, 0, 1)).map { RecipeDisplayHelper.calculateAverageOutputStack(it).count },
        )
        // The average is a new stack; the output's own count stays 3.
        assertEquals(3, fixed.stack.count)
        // A certain output with fixed rolls gets no tooltip lines.
        assertEquals(listOf(), RecipeDisplayHelper.buildOutputTooltips(fixed))
        assertEquals(listOf("Chance: 25.0%"), RecipeDisplayHelper.buildOutputTooltips(output(1, 0.25f, 1, 1)).map { it.string })
        // Times are ticks at 20 per second: 100 gives 5.0s, 30 gives 1.5s.
        assertEquals(listOf("5.0s", "1.5s"), listOf(100, 30).map(RecipeDisplayHelper::formatGrowthTime))
        // Columns step 18 from x 96, so index 3 is at 150; index 4 wraps to a second row at y 33.
        assertEquals(
            listOf(96 to 15, 150 to 15, 96 to 33, 114 to 33),
            listOf(0, 3, 4, 5).map { RecipeGuiConstants.outputX(it) to RecipeGuiConstants.outputY(it) },
        )
    }
}
