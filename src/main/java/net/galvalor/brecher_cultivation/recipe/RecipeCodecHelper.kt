/*
 * Checks cultivation recipe values and reads and writes recipe parts on a network buffer. Each
 * check returns an error message or null, so one rule serves both the data codec, which turns a
 * message into a DataResult error, and the buffer path, where requireNoValidationError throws
 * IllegalArgumentException. Decoders check each value as soon as it is read, and
 * requireValidRecipe runs every check on a whole recipe. Each encode and decode pair must handle
 * fields in the same order, and with the same useVarInt flag, or later fields are read from the
 * wrong bytes.
 */
package net.galvalor.brecher_cultivation.recipe

import com.mojang.serialization.Codec
import com.mojang.serialization.DataResult
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.crafting.Ingredient

object RecipeCodecHelper {

    const val MAX_OUTPUTS = 8
    const val MAX_ROLLS = 64
    const val MAX_BUNDLED_RECIPES = 256
    /**
     * Equals 32767, the largest Short value, so a growth time that passes growthTimeError also
     * fits in a Short.
     */
    const val MAX_GROWTH_TIME = Short.MAX_VALUE.toInt()
    /**
     * Built on first use. It accepts only non-empty ingredients that are also simple, so an
     * ingredient such as a tag-based or custom one that is not simple fails with the lookup
     * message.
     */
    val ITEM_LOOKUP_INGREDIENT_CODEC: Codec<Ingredient> by lazy {
        Ingredient.CODEC_NONEMPTY.validate { ingredient ->
            ingredientLookupError(ingredient.isSimple)?.let { message -> DataResult.error<Ingredient> { message } }
                ?: DataResult.success(ingredient)
        }
    }

    internal fun ingredientLookupError(isSimple: Boolean): String? {
        return if (isSimple) {
            null
        } else {
            "Cultivation ingredients must be simple because recipe lookup matches item types only"
        }
    }

    internal fun growthTimeError(growthTime: Int): String? {
        return if (growthTime in 1..MAX_GROWTH_TIME) {
            null
        } else {
            "Cultivation growth_time must be 1..$MAX_GROWTH_TIME, got $growthTime"
        }
    }

    fun encodeWeightedOutputs(
        buf: RegistryFriendlyByteBuf,
        outputs: List<CultivationRecipe.WeightedOutput>,
        useVarInt: Boolean = false
    ) {
        // Picks VarInt or fixed four-byte ints for the count and roll fields; stack and chance
        // encoding do not depend on the flag.
        val writeInt: (Int) -> Unit = { v -> if (useVarInt) buf.writeVarInt(v) else buf.writeInt(v) }
        // The count comes first so the decoder knows how many entries follow. The encoder does not
        // check it, but the decoder rejects 0 or more than 8.
        writeInt(outputs.size)
        for (out in outputs) {
            ItemStack.STREAM_CODEC.encode(buf, out.stack)
            buf.writeFloat(out.chance)
            writeInt(out.minRolls)
            writeInt(out.maxRolls)
        }
    }

    fun decodeWeightedOutputs(
        buf: RegistryFriendlyByteBuf,
        useVarInt: Boolean = false
    ): List<CultivationRecipe.WeightedOutput> {
        val readInt: () -> Int = if (useVarInt) buf::readVarInt else buf::readInt
        val size = readInt()
        // Checked before any entry is read, so a count of 9 throws at once instead of reading nine
        // entries.
        require(size in 1..MAX_OUTPUTS) { "Cultivation output count must be 1..$MAX_OUTPUTS, got $size" }
        return buildList {
            repeat(size) {
                // Named arguments are evaluated in the order written, which matches the encode
                // order: stack, chance, min rolls, max rolls.
                this += CultivationRecipe.WeightedOutput(
                    stack = ItemStack.STREAM_CODEC.decode(buf),
                    chance = buf.readFloat(),
                    minRolls = readInt(),
                    maxRolls = readInt()
                ).also { output ->
                    requireNoValidationError(weightedOutputError(output))
                }
            }
        }
    }

    fun encodeOptionalResourceLocation(buf: RegistryFriendlyByteBuf, value: ResourceLocation?) {
        // A boolean presence flag is written before the value, and decodeOptionalResourceLocation
        // reads it the same way.
        buf.writeBoolean(value != null)
        if (value != null) buf.writeResourceLocation(value)
    }

    fun decodeOptionalResourceLocation(buf: RegistryFriendlyByteBuf): ResourceLocation? {
        return if (buf.readBoolean()) buf.readResourceLocation() else null
    }

    fun encodeOptionalRenderScale(buf: RegistryFriendlyByteBuf, value: RenderScale?) {
        buf.writeBoolean(value != null)
        if (value != null) {
            buf.writeFloat(value.min)
            buf.writeFloat(value.max)
        }
    }

    fun decodeOptionalRenderScale(buf: RegistryFriendlyByteBuf): RenderScale? {
        // A false flag means no floats follow.
        if (!buf.readBoolean()) return null
        return RenderScale(buf.readFloat(), buf.readFloat()).also { renderScale ->
            requireNoValidationError(renderScaleError(renderScale))
        }
    }

    fun weightedOutputError(output: CultivationRecipe.WeightedOutput): String? {
        return weightedOutputValuesError(
            isEmptyStack = output.stack.isEmpty,
            stackCount = output.stack.count,
            maxStackSize = output.stack.maxStackSize,
            chance = output.chance,
            minRolls = output.minRolls,
            maxRolls = output.maxRolls
        )
    }

    internal fun weightedOutputValuesError(
        isEmptyStack: Boolean,
        stackCount: Int,
        maxStackSize: Int,
        chance: Float,
        minRolls: Int,
        maxRolls: Int
    ): String? {
        // The checks run in order and only the first failure is reported. For example, an empty
        // stack with chance 2 reports only the empty item.
        if (isEmptyStack) return "Cultivation output item must not be empty"
        if (stackCount > maxStackSize) {
            return "Cultivation output stack count must not exceed its maximum stack size " +
                "($stackCount > $maxStackSize)"
        }
        // Both 0 and 1 are allowed.
        if (!chance.isFinite() || chance !in 0f..1f) {
            return "Cultivation output chance must be finite and within 0..1, got $chance"
        }
        if (minRolls !in 0..MAX_ROLLS) return "Cultivation min_rolls must be 0..$MAX_ROLLS, got $minRolls"
        if (maxRolls !in 0..MAX_ROLLS) return "Cultivation max_rolls must be 0..$MAX_ROLLS, got $maxRolls"
        // Equal values are allowed, so min 2 with max 2 passes, while min 3 with max 2 fails.
        if (minRolls > maxRolls) {
            return "Cultivation min_rolls must not exceed max_rolls ($minRolls > $maxRolls)"
        }
        return null
    }

    fun renderScaleError(scale: RenderScale): String? {
        if (!scale.min.isFinite() || !scale.max.isFinite()) {
            return "Cultivation render scale must be finite"
        }
        // Zero is rejected, so 0..1 fails while 0.5..0.5 passes.
        if (scale.min <= 0f || scale.max <= 0f) {
            return "Cultivation render scale must be positive"
        }
        if (scale.min > scale.max) {
            return "Cultivation render scale min must not exceed max (${scale.min} > ${scale.max})"
        }
        return null
    }

    /**
     * Throws IllegalArgumentException at the first rule that fails. Render scale is checked only
     * when it is present.
     */
    fun requireValidRecipe(
        soil: Ingredient,
        seed: Ingredient,
        outputs: List<CultivationRecipe.WeightedOutput>,
        growthTime: Int,
        renderScale: RenderScale?
    ) {
        require(!soil.isEmpty) { "Cultivation soil ingredient must not be empty" }
        require(!seed.isEmpty) { "Cultivation seed ingredient must not be empty" }
        requireNoValidationError(ingredientLookupError(soil.isSimple))
        requireNoValidationError(ingredientLookupError(seed.isSimple))
        require(outputs.size in 1..MAX_OUTPUTS) {
            "Cultivation output count must be 1..$MAX_OUTPUTS, got ${outputs.size}"
        }
        outputs.forEach { output -> requireNoValidationError(weightedOutputError(output)) }
        requireNoValidationError(growthTimeError(growthTime))
        renderScale?.let { requireNoValidationError(renderScaleError(it)) }
    }

    private fun requireNoValidationError(error: String?) {
        // The lazy message lambda runs only when error is non-null, so requireNotNull never fails
        // and returns the error text.
        require(error == null) { requireNotNull(error) }
    }
}
