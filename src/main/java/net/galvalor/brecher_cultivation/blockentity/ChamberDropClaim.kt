/*
 * Pairs whether a drop claim succeeded with the items it yields.
 */
package net.galvalor.brecher_cultivation.blockentity

data class ChamberDropClaim<T>(
    val claimed: Boolean,
    val drops: List<T>,
)
