/*
 * Reads a stored recipe signature as missing, corrupt or valid, then weighs it against the current
 * recipe's signature to choose the signature to keep and the clearGrowth and healLegacy flags.
 * Only two cases keep the stored value with both flags off: a matching valid signature, or a
 * missing one when there is no current recipe.
 */
package net.galvalor.brecher_cultivation.blockentity

fun parsePersistedRecipeSemanticSignature(tagPresent: Boolean, encoded: ByteArray?): PersistedRecipeSemanticSignature =
    when {
        !tagPresent -> PersistedRecipeSemanticSignature.Missing
        // A present tag whose bytes are null, the wrong length or the wrong schema byte is
        // Corrupt.
        encoded?.let(RecipeSemanticSignature::parse) != null ->
            PersistedRecipeSemanticSignature.Valid(RecipeSemanticSignature.parse(encoded)!!)
        else -> PersistedRecipeSemanticSignature.Corrupt
    }

fun reconcileRecipeSemanticSignature(
    persisted: PersistedRecipeSemanticSignature,
    current: RecipeSemanticSignature?,
    savedGrowthTime: Int,
    currentGrowthTime: Int?,
): RecipeSignatureReconciliation {
    // With no current recipe this is Missing, which replaces any corrupt or mismatched stored
    // value.
    val currentState = current?.let(PersistedRecipeSemanticSignature::Valid) ?: PersistedRecipeSemanticSignature.Missing
    return when (persisted) {
        PersistedRecipeSemanticSignature.Missing ->
            if (current == null) {
                RecipeSignatureReconciliation(
                    signature = persisted,
                    clearGrowth = false,
                    healLegacy = false,
                )
            } else {
                // For example, a saved growth time of 200 with a current time of 200 leaves
                // clearGrowth false; a current time of 240 or null sets it.
                RecipeSignatureReconciliation(
                    signature = currentState,
                    clearGrowth = currentGrowthTime == null || savedGrowthTime != currentGrowthTime,
                    healLegacy = true,
                )
            }

        PersistedRecipeSemanticSignature.Corrupt -> RecipeSignatureReconciliation(
            signature = currentState,
            clearGrowth = true,
            healLegacy = true,
        )

        is PersistedRecipeSemanticSignature.Valid -> {
            if (current != null && persisted.signature == current) {
                RecipeSignatureReconciliation(
                    signature = persisted,
                    clearGrowth = false,
                    healLegacy = false,
                )
            } else {
                RecipeSignatureReconciliation(
                    signature = currentState,
                    clearGrowth = true,
                    healLegacy = true,
                )
            }
        }
    }
}
