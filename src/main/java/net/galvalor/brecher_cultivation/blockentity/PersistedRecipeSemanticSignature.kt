/*
 * The three outcomes of reading a stored recipe signature: tag absent, unparseable bytes, or a
 * valid signature.
 */
package net.galvalor.brecher_cultivation.blockentity

sealed interface PersistedRecipeSemanticSignature {
    data object Missing : PersistedRecipeSemanticSignature
    data object Corrupt : PersistedRecipeSemanticSignature
    data class Valid(val signature: RecipeSemanticSignature) : PersistedRecipeSemanticSignature
}
