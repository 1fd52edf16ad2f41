package net.galvalor.brecher_cultivation.integration.common

/**
 * Recipe candidate with its source, value and expanded soil/seed input pairs.
 */
data class ExpandedRecipeCandidate<K, T>(
    val source: String,
    val value: T,
    val inputPairs: List<RecipeInputPair<K>>,
)
