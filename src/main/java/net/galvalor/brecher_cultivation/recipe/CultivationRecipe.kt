/*
 * Defines a cultivation recipe: a soil and a seed ingredient, weighted outputs, a growth time and
 * optional rendering hints, all loaded as data rather than crafted. The serializer has two paths.
 * The JSON map codec enforces ranges per field and runs a cross-field check on each output. The
 * network stream codec writes the fields in a fixed order, reads them back in that same order, and
 * then re-checks the decoded recipe.
 */
package net.galvalor.brecher_cultivation.recipe

import com.mojang.serialization.Codec
import com.mojang.serialization.DataResult
import com.mojang.serialization.MapCodec
import com.mojang.serialization.codecs.RecordCodecBuilder
import net.minecraft.core.HolderLookup
import net.minecraft.core.NonNullList
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.StreamCodec
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.crafting.Ingredient
import net.minecraft.world.item.crafting.Recipe
import net.minecraft.world.item.crafting.RecipeSerializer
import net.minecraft.world.item.crafting.RecipeType
import net.minecraft.world.item.crafting.SingleRecipeInput
import net.minecraft.world.level.Level
import java.util.Optional

/**
 * The render block and render scale are null when their optional JSON fields are absent.
 */
data class CultivationRecipe(
    val soil: Ingredient,
    val seed: Ingredient,
    val outputs: List<WeightedOutput>,
    val growthTime: Int,
    val renderBlock: ResourceLocation?,
    val renderScale: RenderScale? = null
) : Recipe<SingleRecipeInput> {
    
    /**
     * One possible product of a recipe: a stack, a chance in the range 0 to 1, and a roll count
     * bounded between 0 and MAX_ROLLS.
     */
    data class WeightedOutput(
        val stack: ItemStack,
        val chance: Float,
        val minRolls: Int,
        val maxRolls: Int
    ) {
        companion object {
            /**
             * This codec only checks each field on its own; checks that span fields are added in
             * CODEC below.
             */
            private val BASE_CODEC: Codec<WeightedOutput> = RecordCodecBuilder.create { instance ->
                instance.group(
                    ItemStack.STRICT_CODEC.fieldOf("item").forGetter { it.stack },
                    Codec.floatRange(0f, 1f).fieldOf("chance").forGetter { it.chance },
                    Codec.intRange(0, RecipeCodecHelper.MAX_ROLLS).fieldOf("min_rolls").forGetter { it.minRolls },
                    Codec.intRange(0, RecipeCodecHelper.MAX_ROLLS).fieldOf("max_rolls").forGetter { it.maxRolls }
                ).apply(instance, ::WeightedOutput)
            }

            /**
             * If weightedOutputError returns a message, that message becomes a DataResult error,
             * so an invalid output fails the outputs list and therefore the whole recipe.
             */
            val CODEC: Codec<WeightedOutput> = BASE_CODEC.validate { output ->
                RecipeCodecHelper.weightedOutputError(output)?.let { DataResult.error { it } }
                    ?: DataResult.success(output)
            }
        }
    }

    override fun matches(input: SingleRecipeInput, level: Level): Boolean {
        // Never matches an inventory input; this recipe is not crafted through the recipe system.
        return false
    }
    
    /**
     * Returns an empty stack; together with matches always being false, the recipe system never
     * yields an item from this recipe.
     */
    override fun assemble(input: SingleRecipeInput, provider: HolderLookup.Provider): ItemStack {
        return ItemStack.EMPTY
    }
    
    override fun canCraftInDimensions(width: Int, height: Int): Boolean = true
    
    override fun isSpecial(): Boolean = true
    
    /**
     * Shows the first output's stack as the representative result and falls back to an empty stack
     * when there are no outputs.
     */
    override fun getResultItem(provider: HolderLookup.Provider): ItemStack {
        return if (outputs.isNotEmpty()) outputs[0].stack else ItemStack.EMPTY
    }
    
    override fun getSerializer(): RecipeSerializer<*> {
        return ModRecipeSerializers.CULTIVATION_SERIALIZER.get()
    }
    
    override fun getType(): RecipeType<*> {
        return ModRecipeTypes.CULTIVATION_TYPE.get()
    }
    
    override fun getIngredients(): NonNullList<Ingredient> {
        // The first argument is only the list's default element, so the result is the two-element
        // list [soil, seed].
        return NonNullList.of(Ingredient.EMPTY, soil, seed)
    }
    
    class Serializer : RecipeSerializer<CultivationRecipe> {
        
        companion object {
            /**
             * Used when recipes load from JSON; the outputs list must hold between 1 and
             * MAX_OUTPUTS entries, and missing optional fields map to null.
             */
            private val CODEC: MapCodec<CultivationRecipe> = RecordCodecBuilder.mapCodec { instance ->
                instance.group(
                    RecipeCodecHelper.ITEM_LOOKUP_INGREDIENT_CODEC.fieldOf("soil").forGetter { it.soil },
                    RecipeCodecHelper.ITEM_LOOKUP_INGREDIENT_CODEC.fieldOf("seed").forGetter { it.seed },
                    WeightedOutput.CODEC.listOf(1, RecipeCodecHelper.MAX_OUTPUTS).fieldOf("outputs").forGetter { it.outputs },
                    Codec.intRange(1, RecipeCodecHelper.MAX_GROWTH_TIME).fieldOf("growth_time").forGetter { it.growthTime },
                    ResourceLocation.CODEC.optionalFieldOf("render_block").forGetter { Optional.ofNullable(it.renderBlock) },
                    RenderScale.CODEC.optionalFieldOf("render_scale").forGetter { Optional.ofNullable(it.renderScale) }
                ).apply(instance) { soil, seed, outputs, growthTime, renderBlock, renderScale ->
                    CultivationRecipe(soil, seed, outputs, growthTime, renderBlock.orElse(null), renderScale.orElse(null))
                }
            }
            
            /**
             * The decoder must read fields in exactly the order the encoder writes them; any
             * reordering shifts every later read.
             */
            private val STREAM_CODEC: StreamCodec<RegistryFriendlyByteBuf, CultivationRecipe> = StreamCodec.of(
                { buffer, recipe ->
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, recipe.soil)
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, recipe.seed)
                    RecipeCodecHelper.encodeWeightedOutputs(buffer, recipe.outputs)
                    // Written as a raw int, so unlike the JSON path it gets no range check while
                    // being read.
                    buffer.writeInt(recipe.growthTime)
                    RecipeCodecHelper.encodeOptionalResourceLocation(buffer, recipe.renderBlock)
                    RecipeCodecHelper.encodeOptionalRenderScale(buffer, recipe.renderScale)
                },
                { buffer ->
                    val recipe = CultivationRecipe(
                        Ingredient.CONTENTS_STREAM_CODEC.decode(buffer),
                        Ingredient.CONTENTS_STREAM_CODEC.decode(buffer),
                        RecipeCodecHelper.decodeWeightedOutputs(buffer),
                        buffer.readInt(),
                        RecipeCodecHelper.decodeOptionalResourceLocation(buffer),
                        RecipeCodecHelper.decodeOptionalRenderScale(buffer)
                    )
                    // The decoded recipe is checked again because the stream path skips the
                    // codec's range checks; the render block is not passed in.
                    RecipeCodecHelper.requireValidRecipe(
                        recipe.soil,
                        recipe.seed,
                        recipe.outputs,
                        recipe.growthTime,
                        recipe.renderScale
                    )
                    recipe
                }
            )
        }
        
        override fun codec(): MapCodec<CultivationRecipe> = CODEC
        
        override fun streamCodec(): StreamCodec<RegistryFriendlyByteBuf, CultivationRecipe> = STREAM_CODEC
    }
}
