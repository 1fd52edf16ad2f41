/*
 * Checks the cultivation recipe codecs and the rules behind them. JSON goes through the
 * serializer's map codec, so a failure comes back as a DataResult message. The rule functions of
 * RecipeCodecHelper return a message or null, while requireValidRecipe and both stream codecs
 * throw IllegalArgumentException with the same wording. Every assert pins the exact message text,
 * so rewording a rule breaks these tests.
 */
package net.galvalor.brecher_cultivation

import com.google.gson.JsonParser
import com.mojang.serialization.JsonOps
import kotlin.test.Test
import kotlin.test.assertEquals
import io.netty.buffer.Unpooled
import kotlin.test.assertFailsWith
import net.minecraft.core.RegistryAccess
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.crafting.Ingredient
import net.galvalor.brecher_cultivation.recipe.CultivationBundleRecipe
import net.galvalor.brecher_cultivation.recipe.CultivationRecipe
import net.galvalor.brecher_cultivation.recipe.RecipeCodecHelper
import net.galvalor.brecher_cultivation.recipe.RenderScale

class RecipeCodecTest {
    init {
        TestBoot
    }

    /**
     * The serializer's codec() is a map codec, and its own codec() makes the plain codec that
     * parse needs. The result is a DataResult rather than an exception.
     */
    private fun decode(json: String) =
        CultivationRecipe.Serializer().codec().codec().parse(JsonOps.INSTANCE, JsonParser.parseString(json))

    /**
     * A one-output recipe where only the roll bounds vary, so recipe(3, 2) breaks just the
     * min-over-max rule.
     */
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
        // The expected value reuses the decoded stack, so only chance 0.5 and rolls 1 to 2 are
        // compared with literals here; the item is checked on the next line.
        assertEquals(listOf(CultivationRecipe.WeightedOutput(recipe.outputs[0].stack, 0.5f, 1, 2)), recipe.outputs)
        assertEquals(Items.WHEAT, recipe.outputs[0].stack.item)
        assertEquals(200, recipe.growthTime)
        // The JSON has no render_block key, which leaves renderBlock null.
        assertEquals(null, recipe.renderBlock)
        // With min_rolls 3 and max_rolls 2, decoding fails, and the message shows both values as
        // (3 > 2).
        assertEquals(
            "Cultivation min_rolls must not exceed max_rolls (3 > 2)",
            decode(recipe(3, 2)).error().get().message(),
        )
    }

    @Test
    fun `each recipe rule reports its own message`() {
        // The defaults describe a valid output with a maximum stack size fixed at 64, so each call
        // below changes one argument and expects that rule's message.
        fun output(empty: Boolean = false, count: Int = 1, chance: Float = 0.5f, min: Int = 1, max: Int = 1) =
            RecipeCodecHelper.weightedOutputValuesError(empty, count, 64, chance, min, max)
        assertEquals("Cultivation output item must not be empty", output(empty = true))
        // A count of 65 against the fixed maximum of 64 trips the stack-size rule.
        assertEquals("Cultivation output stack count must not exceed its maximum stack size (65 > 64)", output(count = 65))
        assertEquals("Cultivation output chance must be finite and within 0..1, got NaN", output(chance = Float.NaN))
        assertEquals("Cultivation output chance must be finite and within 0..1, got 1.5", output(chance = 1.5f))
        assertEquals("Cultivation min_rolls must be 0..64, got -1", output(min = -1))
        assertEquals("Cultivation max_rolls must be 0..64, got 65", output(max = 65))
        // 0 and 64 are the inclusive ends of the rolls range, so this case passes and returns
        // null.
        assertEquals(null, output(min = 0, max = 64))
        // 32768 is one past the upper bound of 32767; the next line shows that 1, the lower bound,
        // passes.
        assertEquals("Cultivation growth_time must be 1..32767, got 32768", RecipeCodecHelper.growthTimeError(32768))
        assertEquals(null, RecipeCodecHelper.growthTimeError(1))
        // These three render scales each break one rule: an infinite min, a zero min, and a min of
        // 2 above a max of 1.
        assertEquals("Cultivation render scale must be finite", RecipeCodecHelper.renderScaleError(RenderScale(Float.POSITIVE_INFINITY, 1f)))
        assertEquals("Cultivation render scale must be positive", RecipeCodecHelper.renderScaleError(RenderScale(0f, 1f)))
        assertEquals("Cultivation render scale min must not exceed max (2.0 > 1.0)", RecipeCodecHelper.renderScaleError(RenderScale(2f, 1f)))

        val seed = Ingredient.of(Items.WHEAT_SEEDS)
        val outputs = listOf(CultivationRecipe.WeightedOutput(ItemStack(Items.WHEAT), 1f, 1, 1))
        // Soil defaults to the seed ingredient and growth time 100 is valid, so only the argument
        // under test makes the recipe fail.
        fun invalid(soil: Ingredient = seed, outputList: List<CultivationRecipe.WeightedOutput> = outputs) =
            assertFailsWith<IllegalArgumentException> { RecipeCodecHelper.requireValidRecipe(soil, seed, outputList, 100, null) }.message
        assertEquals("Cultivation soil ingredient must not be empty", invalid(soil = Ingredient.EMPTY))
        // Nine copies of a valid output exceed the limit of eight.
        assertEquals("Cultivation output count must be 1..8, got 9", invalid(outputList = List(9) { outputs[0] }))
    }

    @Test
    fun `the JSON codecs refuse empty and non-simple ingredients and bad render scales`() {
        // Swaps the dirt soil for the given JSON and can splice extra keys just before
        // growth_time, leaving the rest of the valid recipe unchanged.
        fun withSoil(soil: String, extra: String = "") = decode(recipe(1, 1).replace("""{"item": "minecraft:dirt"}""", soil).replace("\"growth_time\"", "$extra\"growth_time\""))
        // This message does not come from a Cultivation rule, so the empty array is refused while
        // the ingredient itself is being decoded.
        assertEquals("Item array cannot be empty, at least one item must be defined", withSoil("[]").error().get().message())
        // A difference ingredient decodes as an ingredient but is refused, since recipe lookup
        // matches item types only.
        assertEquals(
            "Cultivation ingredients must be simple because recipe lookup matches item types only",
            withSoil("""{"type": "neoforge:difference", "base": {"item": "minecraft:mud"}, "subtracted": {"item": "minecraft:dirt"}}""").error().get().message(),
        )
        // A render_scale min of -1.0 is also refused during JSON decoding, with the same message
        // as renderScaleError.
        assertEquals(
            "Cultivation render scale must be positive",
            withSoil("""{"item": "minecraft:dirt"}""", """"render_scale": {"min": -1.0, "max": 1.0}, """).error().get().message(),
        )
    }

    @Test
    fun `the stream codecs refuse bad counts from the wire`() {
        // Each call gives a fresh empty buffer on the built-in registries, so the loop cases do
        // not share bytes.
        fun buffer() = RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILT_IN)
        val recipeBytes = buffer()
        // Writes the soil and seed ingredients, then an output count of 9. No output data follows,
        // so the decoder must refuse the count before reading any outputs.
        repeat(2) { Ingredient.CONTENTS_STREAM_CODEC.encode(recipeBytes, Ingredient.of(Items.DIRT)) }
        recipeBytes.writeInt(9)
        assertEquals(
            "Cultivation output count must be 1..8, got 9",
            assertFailsWith<IllegalArgumentException> { CultivationRecipe.Serializer().streamCodec().decode(recipeBytes) }.message,
        )
        // 0 and 257 sit just outside the bundle limit of 1..256. Each count is written as a VarInt
        // and is the only data in its buffer.
        for (count in listOf(0, 257)) {
            assertEquals(
                "Cultivation bundle recipe count must be 1..256, got $count",
                assertFailsWith<IllegalArgumentException> {
                    // writeVarInt returns the base buffer type, so the cast gives back the
                    // registry-aware buffer that the stream codec takes.
                    CultivationBundleRecipe.Serializer().streamCodec().decode(buffer().writeVarInt(count) as RegistryFriendlyByteBuf)
                }.message,
            )
        }
    }
}
