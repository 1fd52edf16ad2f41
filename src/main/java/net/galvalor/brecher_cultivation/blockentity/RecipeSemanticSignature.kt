/*
 * Hashes a canonical byte encoding of a cultivation recipe's soil, seed, outputs and growth time
 * with SHA-256 and stores the digest behind a schema byte in a value type compared by content.
 * Sections are labelled, variable fields are length-prefixed, ingredient IDs are deduplicated and
 * sorted, compound keys are sorted and zero chances are written as +0.0, so none of those
 * variations change the digest.
 */
package net.galvalor.brecher_cultivation.blockentity

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import net.minecraft.core.HolderLookup
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.ByteArrayTag
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.IntArrayTag
import net.minecraft.nbt.ListTag
import net.minecraft.nbt.LongArrayTag
import net.minecraft.nbt.NumericTag
import net.minecraft.nbt.StringTag
import net.minecraft.nbt.Tag
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.crafting.Ingredient
import net.galvalor.brecher_cultivation.recipe.CultivationRecipe

/**
 * Opaque digest of a chamber recipe's semantics.
 *
 * Only the current schema version and the exact SHA-256 length are accepted,
 * so every equality comparison works on a fixed size.
 */
class RecipeSemanticSignature private constructor(private val encoded: ByteArray) {
    /**
     * Every instance passes both checks, so it is always 33 bytes beginning with schema byte 1.
     */
    init {
        require(encoded.size == ENCODED_SIZE) { "Recipe semantic signature must be $ENCODED_SIZE bytes" }
        require(encoded[0] == SCHEMA_VERSION) { "Unsupported recipe semantic signature schema" }
    }

    /**
     * Hands out a copy so outside code cannot alter the bytes that equals and hashCode read.
     */
    fun toByteArray(): ByteArray = encoded.copyOf()

    /**
     * Compares array contents, not identity, so two signatures parsed from the same stored bytes
     * are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean =
        this === other || (other is RecipeSemanticSignature && encoded.contentEquals(other.encoded))

    override fun hashCode(): Int = encoded.contentHashCode()

    companion object {
        const val SCHEMA_VERSION: Byte = 1
        const val DIGEST_SIZE = 32
        const val ENCODED_SIZE = 1 + DIGEST_SIZE

        fun fromDigest(digest: ByteArray): RecipeSemanticSignature {
            // Any digest other than 32 bytes throws; the result is the schema byte followed by the
            // digest.
            require(digest.size == DIGEST_SIZE) { "SHA-256 digest must be $DIGEST_SIZE bytes" }
            return RecipeSemanticSignature(byteArrayOf(SCHEMA_VERSION) + digest)
        }

        fun parse(encoded: ByteArray): RecipeSemanticSignature? =
            if (encoded.size == ENCODED_SIZE && encoded[0] == SCHEMA_VERSION) {
                RecipeSemanticSignature(encoded.copyOf())
            } else {
                null
            }
    }
}

/**
 * Both values are hashed into every signature, so changing either makes every previously stored
 * signature unequal to a freshly computed one.
 */
private const val SIGNATURE_DOMAIN = "brecher_cultivation:recipe_semantics"
private const val SIGNATURE_SCHEMA_VERSION = 1

internal fun computeRecipeSemanticSignature(
    recipe: CultivationRecipe,
    provider: HolderLookup.Provider
): RecipeSemanticSignature {
    val canonical = ByteArrayOutputStream()
    // Closing the stream in use flushes everything into canonical before its bytes are hashed
    // below.
    DataOutputStream(canonical).use { output ->
        output.writeStableString(SIGNATURE_DOMAIN)
        output.writeByte(SIGNATURE_SCHEMA_VERSION)

        output.writeStableString("soil")
        output.writeIngredientItems(recipe.soil)

        output.writeStableString("seed")
        output.writeIngredientItems(recipe.seed)

        output.writeStableString("outputs")
        // The count precedes the entries and outputs are encoded in list order, so reordering a
        // recipe's outputs changes the signature.
        output.writeInt(recipe.outputs.size)
        recipe.outputs.forEach { weighted ->
            val stackNbt = weighted.stack.save(provider)
            output.writeCanonicalTag(stackNbt)
            output.writeInt(normalizedChanceBits(weighted.chance))
            output.writeInt(weighted.minRolls)
            output.writeInt(weighted.maxRolls)
        }

        output.writeStableString("growth_time")
        output.writeInt(recipe.growthTime)
    }
    return RecipeSemanticSignature.fromDigest(
        MessageDigest.getInstance("SHA-256").digest(canonical.toByteArray())
    )
}

// -0.0 and 0.0 compare equal, so both are written with the bits of +0.0
internal fun normalizedChanceBits(chance: Float): Int {
    val normalized = if (chance == 0f) 0f else chance
    // toBits, unlike toRawBits, also maps every NaN to one bit pattern.
    return normalized.toBits()
}

internal fun canonicalNbtBytes(tag: Tag): ByteArray {
    val bytes = ByteArrayOutputStream()
    DataOutputStream(bytes).use { it.writeCanonicalTag(tag) }
    return bytes.toByteArray()
}

private fun DataOutputStream.writeIngredientItems(ingredient: Ingredient) {
    require(ingredient.isSimple) { "Recipe semantic signatures require simple ingredients" }
    // Items become registry IDs, deduplicated and sorted by namespace then path; for example,
    // items b:y, a:z, b:y write count 2, then a:z, b:y.
    val itemIds = ingredient.items
        .asSequence()
        .map { BuiltInRegistries.ITEM.getKey(it.item) }
        .distinct()
        .sortedWith(compareBy<ResourceLocation> { it.namespace }.thenBy { it.path })
        .toList()

    writeInt(itemIds.size)
    itemIds.forEach { itemId ->
        writeStableString(itemId.namespace)
        writeStableString(itemId.path)
    }
}

private fun DataOutputStream.writeStableString(value: String) {
    // A 4-byte length precedes the UTF-8 bytes, so adjacent strings cannot blur: "ab","c" and
    // "a","bc" encode differently.
    val encoded = value.toByteArray(StandardCharsets.UTF_8)
    writeInt(encoded.size)
    write(encoded)
}

// Compound keys are written sorted so the encoding does not depend on insertion order
private fun DataOutputStream.writeCanonicalTag(tag: Tag) {
    // The type ID leads every tag, so an int 1 and a long 1 never share an encoding.
    writeByte(tag.id.toInt())
    when (tag.id) {
        Tag.TAG_END -> Unit
        Tag.TAG_BYTE -> writeByte((tag as NumericTag).asByte.toInt())
        Tag.TAG_SHORT -> writeShort((tag as NumericTag).asShort.toInt())
        Tag.TAG_INT -> writeInt((tag as NumericTag).asInt)
        Tag.TAG_LONG -> writeLong((tag as NumericTag).asLong)
        // Floats and doubles are written as bit patterns; unlike chances, -0.0 is not folded to
        // +0.0 here.
        Tag.TAG_FLOAT -> writeInt((tag as NumericTag).asFloat.toBits())
        Tag.TAG_DOUBLE -> writeLong((tag as NumericTag).asDouble.toBits())
        Tag.TAG_BYTE_ARRAY -> {
            val data = (tag as ByteArrayTag).asByteArray
            writeInt(data.size)
            write(data)
        }
        Tag.TAG_STRING -> writeStableString((tag as StringTag).asString)
        Tag.TAG_LIST -> {
            val list = tag as ListTag
            writeInt(list.size)
            repeat(list.size) { index -> writeCanonicalTag(list[index]) }
        }
        Tag.TAG_COMPOUND -> {
            val compound = tag as CompoundTag
            // Keys sort in natural String order, and each is followed by its recursively encoded
            // value.
            val keys = compound.allKeys.sorted()
            writeInt(keys.size)
            keys.forEach { key ->
                writeStableString(key)
                writeCanonicalTag(checkNotNull(compound[key]))
            }
        }
        Tag.TAG_INT_ARRAY -> {
            val data = (tag as IntArrayTag).asIntArray
            writeInt(data.size)
            data.forEach(::writeInt)
        }
        Tag.TAG_LONG_ARRAY -> {
            val data = (tag as LongArrayTag).asLongArray
            writeInt(data.size)
            data.forEach(::writeLong)
        }
        else -> error("Unsupported NBT tag type ${tag.id}")
    }
}
