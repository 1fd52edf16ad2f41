/*
 * Bundles a persisted recipe signature with the clearGrowth and healLegacy flags as one immutable
 * value.
 */
package net.galvalor.brecher_cultivation.blockentity

data class RecipeSignatureReconciliation(
    val signature: PersistedRecipeSemanticSignature,
    val clearGrowth: Boolean,
    val healLegacy: Boolean
)
