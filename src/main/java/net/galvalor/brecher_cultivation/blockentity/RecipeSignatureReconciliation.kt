package net.galvalor.brecher_cultivation.blockentity

/**
 * Holds the state to persist, with two separate flags for gameplay reset and signature adoption.
 */
internal data class RecipeSignatureReconciliation(
    val stateToPersist: PersistedRecipeSemanticSignature,
    val resetGameplay: Boolean,
    val signatureAdopted: Boolean
)
