package net.galvalor.brecher_cultivation.blockentity

/**
 * Upper bound on the number of parked pending-output stacks that are accepted.
 */
const val MAX_PENDING_OUTPUT_STACKS = 512

/**
 * The index range for pending-output entries, or null when more than
 * [MAX_PENDING_OUTPUT_STACKS] exist.
 */
fun pendingHarvestIndicesOrNull(stackCount: Int): IntRange? {
    require(stackCount >= 0) { "stackCount must be non-negative" }
    // More than 512 entries gives null rather than a truncated range. A count of 0 gives an empty
    // range.
    return if (stackCount <= MAX_PENDING_OUTPUT_STACKS) 0 until stackCount else null
}

/**
 * Resolves harvest results, rolling lazily only when nothing is pending.
 */
inline fun <T> resolvePendingHarvest(
    pendingOutputs: List<T>?,
    rollOutputs: () -> List<T>,
): ResolvedPendingHarvest<T> =
    if (pendingOutputs == null) {
        // rollOutputs runs only here, so existing pending outputs are never rerolled.
        ResolvedPendingHarvest(outputs = rollOutputs(), mintedFromRoll = true)
    } else {
        ResolvedPendingHarvest(outputs = pendingOutputs, mintedFromRoll = false)
    }
