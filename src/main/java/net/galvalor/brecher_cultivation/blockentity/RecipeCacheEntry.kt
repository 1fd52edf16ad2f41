/*
 * Holds a cached value that matches only the identical soil and seed objects and an equal
 * generation.
 */
package net.galvalor.brecher_cultivation.blockentity

class RecipeCacheEntry<K : Any, V>(
    private val soil: K,
    private val seed: K,
    private val generation: Long,
    val value: V?,
) {
    fun matches(soil: K, seed: K, generation: Long): Boolean =
        this.soil === soil && this.seed === seed && this.generation == generation
}
