package net.galvalor.brecher_cultivation.blockentity

/**
 * Opaque digest of a chamber recipe's semantics.
 *
 * Only the current schema version and the exact SHA-256 length are accepted,
 * so every equality comparison works on a fixed size.
 */
class RecipeSemanticSignature private constructor(private val encoded: ByteArray) {
    init {
        require(encoded.size == ENCODED_SIZE) { "Recipe semantic signature must be $ENCODED_SIZE bytes" }
        require(encoded[0] == SCHEMA_VERSION) { "Unsupported recipe semantic signature schema" }
    }

    /**
     * Returns a copy so callers cannot change the stored bytes.
     */
    fun toByteArray(): ByteArray = encoded.copyOf()

    /**
     * ByteArray equality is by reference, so contents are compared instead.
     */
    override fun equals(other: Any?): Boolean =
        this === other || (other is RecipeSemanticSignature && encoded.contentEquals(other.encoded))

    override fun hashCode(): Int = encoded.contentHashCode()

    companion object {
        const val SCHEMA_VERSION: Byte = 1
        const val DIGEST_SIZE = 32
        const val ENCODED_SIZE = 1 + DIGEST_SIZE

        fun fromDigest(digest: ByteArray): RecipeSemanticSignature {
            require(digest.size == DIGEST_SIZE) { "SHA-256 digest must be $DIGEST_SIZE bytes" }
            // The schema byte is prefixed to the digest, giving 1 + 32 = 33 bytes.
            return RecipeSemanticSignature(byteArrayOf(SCHEMA_VERSION) + digest)
        }

        fun parse(encoded: ByteArray): RecipeSemanticSignature? =
            if (encoded.size == ENCODED_SIZE && encoded[0] == SCHEMA_VERSION) {
                // Copies the input so later writes to the caller's array cannot alter this
                // signature.
                RecipeSemanticSignature(encoded.copyOf())
            } else {
                // A wrong length or schema yields null instead of the exception that init would
                // throw.
                null
            }
    }
}
