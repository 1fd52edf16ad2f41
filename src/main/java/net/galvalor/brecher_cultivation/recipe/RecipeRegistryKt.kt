package net.galvalor.brecher_cultivation.recipe

fun <K, T> registerRecipeMapping(
    mappings: MutableMap<K, SourcedRecipeMapping<T>>,
    key: K,
    candidate: SourcedRecipeMapping<T>,
): RecipeMappingReplacement<T>? {
    // put returns the displaced mapping; null means the key was new.
    val previous = mappings.put(key, candidate) ?: return null
    return RecipeMappingReplacement(previous = previous, replacement = candidate)
}
