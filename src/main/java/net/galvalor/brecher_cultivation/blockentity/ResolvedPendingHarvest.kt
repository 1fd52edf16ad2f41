/*
 * Pairs a list of outputs with the mintedFromRoll flag; the out type parameter makes it covariant.
 */
package net.galvalor.brecher_cultivation.blockentity

data class ResolvedPendingHarvest<out T>(
    val outputs: List<T>,
    val mintedFromRoll: Boolean
)
