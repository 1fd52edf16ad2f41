package net.galvalor.brecher_cultivation

import com.google.gson.JsonParser
import com.mojang.serialization.JsonOps
import kotlin.test.Test
import kotlin.test.assertEquals
import net.minecraft.world.item.Items
import net.galvalor.brecher_cultivation.recipe.CultivationRecipe

class RecipeCodecTest {
    init {
        TestBoot
    }

    private fun decode(json: String) =
        CultivationRecipe.Serializer().codec().codec().parse(JsonOps.INSTANCE, JsonParser.parseString(json))

    private fun recipe(minRolls: Int, maxRolls: Int) = """
        {"type": "brecher_cultivation:cultivation", "soil": {"item": "minecraft:dirt"},
         "seed": {"item": "minecraft:wheat_seeds"}, "growth_time": 200,
         "outputs": [{"item": {"id": "minecraft:wheat"}, "chance": 0.5, "min_rolls": $minRolls, "max_rolls": $maxRolls}]}
    """

    @Test
    fun `a cultivation recipe decodes through the serializer codec`() {
        val recipe = decode(recipe(1, 2)).getOrThrow()
        assertEquals(Items.DIRT, recipe.soil.items.single().item)
        assertEquals(Items.WHEAT_SEEDS, recipe.seed.items.single().item)
        assertEquals(listOf(CultivationRecipe.WeightedOutput(recipe.outputs[0].stack, 0.5f, 1, 2)), recipe.outputs)
        assertEquals(Items.WHEAT, recipe.outputs[0].stack.item)
        assertEquals(200, recipe.growthTime)
        assertEquals(null, recipe.renderBlock)
        assertEquals(
            "Cultivation min_rolls must not exceed max_rolls (3 > 2)",
            decode(recipe(3, 2)).error().get().message(),
        )
    }
}
