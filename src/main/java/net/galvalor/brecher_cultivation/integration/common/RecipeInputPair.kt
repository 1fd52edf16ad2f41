package net.galvalor.brecher_cultivation.integration.common

/**
 * One soil+seed pairing of recipe inputs.
 */
data class RecipeInputPair<K>(
    val soil: K,
    val seed: K,
)
