/*
 * Holds a list of cultivation entries as one recipe, read from data through a map codec and sent
 * over the network through a hand-written stream codec. The bundle never matches input, assembles
 * or reports an empty stack, and is flagged special, so it works only as a container. Each entry
 * can be turned into a CultivationRecipe with the same fields. The data codec enforces ranges on
 * its fields. The network path reads fields in the exact order toNetwork writes them and checks
 * each entry through RecipeCodecHelper.
 */
package net.galvalor.brecher_cultivation.recipe

import com.mojang.serialization.Codec
import com.mojang.serialization.MapCodec
import com.mojang.serialization.codecs.RecordCodecBuilder
import java.util.Optional
import net.minecraft.core.HolderLookup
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

/**
 * Groups several cultivation recipes into a single recipe entry. The bundle
 * itself never matches or produces anything; each entry can be turned into
 * a standalone [CultivationRecipe].
 */
data class CultivationBundleRecipe(val recipes: List<BundledRecipe>) : Recipe<SingleRecipeInput> {

    /** A single cultivation recipe inside the bundle. Mirrors CultivationRecipe's fields. */
    data class BundledRecipe(
        val soil: Ingredient,
        val seed: Ingredient,
        val outputs: List<CultivationRecipe.WeightedOutput>,
        val growthTime: Int,
        val renderBlock: ResourceLocation? = null,
        val renderScale: RenderScale? = null
    ) {
        /**
         * Passes every field through unchanged, so an entry that left out render_block or
         * render_scale yields a CultivationRecipe with those values null.
         */
        fun toCultivationRecipe(): CultivationRecipe =
            CultivationRecipe(soil, seed, outputs, growthTime, renderBlock, renderScale)

        companion object {
            // soil and seed use the item-lookup ingredient codec, outputs must hold 1 to
            // MAX_OUTPUTS entries, and growth_time must lie in 1..MAX_GROWTH_TIME. The getters
            // wrap nulls in Optional so absent values are left out when encoding. For example, an
            // entry without render_scale decodes with renderScale = null.
            val CODEC: Codec<BundledRecipe> =
                RecordCodecBuilder.create { instance ->
                    instance.group(
                        RecipeCodecHelper.ITEM_LOOKUP_INGREDIENT_CODEC.fieldOf("soil").forGetter(BundledRecipe::soil),
                        RecipeCodecHelper.ITEM_LOOKUP_INGREDIENT_CODEC.fieldOf("seed").forGetter(BundledRecipe::seed),
                        CultivationRecipe.WeightedOutput.CODEC.listOf(1, RecipeCodecHelper.MAX_OUTPUTS).fieldOf("outputs")
                            .forGetter(BundledRecipe::outputs),
                        Codec.intRange(1, RecipeCodecHelper.MAX_GROWTH_TIME).fieldOf("growth_time")
                            .forGetter(BundledRecipe::growthTime),
                        ResourceLocation.CODEC.optionalFieldOf("render_block")
                            .forGetter { Optional.ofNullable(it.renderBlock) },
                        RenderScale.CODEC.optionalFieldOf("render_scale")
                            .forGetter { Optional.ofNullable(it.renderScale) }
                    ).apply(instance) { soil, seed, outputs, time, renderBlock, renderScale ->
                        BundledRecipe(soil, seed, outputs, time, renderBlock.orElse(null), renderScale.orElse(null))
                    }
                }
        }
    }

    /**
     * Always false, so the bundle never competes with real recipes for an input.
     * canCraftInDimensions below likewise always returns false.
     */
    override fun matches(input: SingleRecipeInput, level: Level): Boolean = false
    override fun assemble(input: SingleRecipeInput, provider: HolderLookup.Provider): ItemStack = ItemStack.EMPTY
    override fun canCraftInDimensions(width: Int, height: Int): Boolean = false
    /**
     * Returning true, together with the empty results, marks the bundle as a container rather than
     * something a player crafts.
     */
    override fun isSpecial(): Boolean = true
    override fun getResultItem(provider: HolderLookup.Provider): ItemStack = ItemStack.EMPTY

    override fun getSerializer(): RecipeSerializer<*> = ModRecipeSerializers.CULTIVATION_BUNDLE.get()
    override fun getType(): RecipeType<*> = ModRecipeTypes.CULTIVATION_BUNDLE_TYPE.get()

    class Serializer : RecipeSerializer<CultivationBundleRecipe> {
        override fun codec(): MapCodec<CultivationBundleRecipe> = CODEC

        override fun streamCodec(): StreamCodec<RegistryFriendlyByteBuf, CultivationBundleRecipe> = STREAM_CODEC

        companion object {
            /**
             * The data object needs a "recipes" list of 1 to MAX_BUNDLED_RECIPES entries. An empty
             * list fails decoding instead of giving an empty bundle.
             */
            val CODEC: MapCodec<CultivationBundleRecipe> =
                RecordCodecBuilder.mapCodec { instance ->
                    instance.group(
                        BundledRecipe.CODEC.listOf(1, RecipeCodecHelper.MAX_BUNDLED_RECIPES).fieldOf("recipes").forGetter(CultivationBundleRecipe::recipes)
                    ).apply(instance, ::CultivationBundleRecipe)
                }

            /**
             * Pairs the two private functions below. Their field order must stay identical, or
             * every field after the first mismatch is read from the wrong bytes.
             */
            val STREAM_CODEC: StreamCodec<RegistryFriendlyByteBuf, CultivationBundleRecipe> = StreamCodec.of(
                Serializer::toNetwork,
                Serializer::fromNetwork
            )

            private fun toNetwork(buffer: RegistryFriendlyByteBuf, recipe: CultivationBundleRecipe) {
                // The count prefix tells fromNetwork how many entries follow.
                buffer.writeVarInt(recipe.recipes.size)
                recipe.recipes.forEach { r ->
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, r.soil)
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, r.seed)
                    // The same true flag is passed to decodeWeightedOutputs, and the two calls
                    // must agree.
                    RecipeCodecHelper.encodeWeightedOutputs(buffer, r.outputs, true)
                    buffer.writeVarInt(r.growthTime)
                    RecipeCodecHelper.encodeOptionalResourceLocation(buffer, r.renderBlock)
                    RecipeCodecHelper.encodeOptionalRenderScale(buffer, r.renderScale)
                }
            }

            private fun fromNetwork(buffer: RegistryFriendlyByteBuf): CultivationBundleRecipe {
                val n = buffer.readVarInt()
                // Rejects a count outside the allowed range, such as 0 or a negative value, before
                // any entry is read.
                require(n in 1..RecipeCodecHelper.MAX_BUNDLED_RECIPES) { "Cultivation bundle recipe count must be 1..256, got $n" }
                // Each pass consumes exactly one entry: soil, seed, outputs, growth time, render
                // block, then render scale.
                val list = (0 until n).map {
                    val soil = Ingredient.CONTENTS_STREAM_CODEC.decode(buffer)
                    val seed = Ingredient.CONTENTS_STREAM_CODEC.decode(buffer)
                    val outputs = RecipeCodecHelper.decodeWeightedOutputs(buffer, true)
                    val growthTime = buffer.readVarInt()
                    val renderBlock = RecipeCodecHelper.decodeOptionalResourceLocation(buffer)
                    val renderScale = RecipeCodecHelper.decodeOptionalRenderScale(buffer)
                    // The raw varint and helper reads above skip the ranges the map codec
                    // enforces, so each entry goes through RecipeCodecHelper's checks before it is
                    // built.
                    RecipeCodecHelper.requireValidRecipe(soil, seed, outputs, growthTime, renderScale)
                    BundledRecipe(soil, seed, outputs, growthTime, renderBlock, renderScale)
                }
                // Only a bundle whose every entry was read and checked is returned.
                return CultivationBundleRecipe(list)
            }
        }
    }
}
