package net.galvalor.brecher_cultivation.integration.common

/**
 * Recipe candidate with its source, value and soil/seed input pairs.
 */
data class EffectiveRecipeCandidate<K, T>(
    val source: String,
    val value: T,
    val inputPairs: List<RecipeInputPair<K>>,
)
