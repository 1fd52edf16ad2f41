/*
 * Holds a sourced recipe mapping together with the mapping that replaces it.
 */
package net.galvalor.brecher_cultivation.recipe

data class RecipeMappingReplacement<T>(
    val previous: SourcedRecipeMapping<T>,
    val replacement: SourcedRecipeMapping<T>
)
