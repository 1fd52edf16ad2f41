/*
 * Builds a chamber's break drops as inventory contents followed by any pending harvest, returning
 * an empty, unclaimed result if already claimed.
 */
package net.galvalor.brecher_cultivation.blockentity

fun <T> claimChamberBreakDrops(
    alreadyClaimed: Boolean,
    inventoryContents: List<T>,
    pendingHarvest: List<T>?,
): ChamberDropClaim<T> {
    if (alreadyClaimed) return ChamberDropClaim(claimed = false, drops = emptyList())
    return ChamberDropClaim(
        claimed = true,
        drops = buildList {
            addAll(inventoryContents)
            pendingHarvest?.let(::addAll)
        },
    )
}
