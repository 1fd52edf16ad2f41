/*
 * Pairs a value of any type with a source string in one data class.
 */
package net.galvalor.brecher_cultivation.recipe

data class SourcedRecipeMapping<T>(val value: T, val source: String)
