package net.galvalor.brecher_cultivation.blockentity

/**
 * Pure calculation for the chamber's redstone growth-progress signal.
 *
 * Returns 0 when no recipe is being grown (growthTicks <= 0), otherwise scales
 * linearly from 1 (just started) to a maximum of 15 (about to complete).
 */
fun growthComparatorSignal(growthTicks: Int, growthTime: Int): Int {
    // A non-positive growthTime also returns 0, which avoids dividing by zero.
    if (growthTicks <= 0 || growthTime <= 0) return 0
    val progress = growthTicks.toFloat() / growthTime.toFloat()
    // 1 tick of 200 gives 0.075 × 15 = 1.125 → 1, and the floor of 1 covers runs whose product is
    // still below 1. Ticks past growthTime clamp to 15.
    return (progress * 15f).toInt().coerceIn(1, 15)
}

/**
 * Effective output slot capacity — the slot limit clamped to a stack's max size.
 *
 * A slot limit larger than the item's own max stack size could never be
 * reached, so dividing by it would under-report fullness; the divisor is
 * clamped to the stack size.
 */
fun effectiveSlotCapacity(slotLimit: Int, stackMaxSize: Int): Int =
    minOf(slotLimit, stackMaxSize).coerceAtLeast(0)

/**
 * Fullness (0..1) of a single output slot, comparator-scaled.
 *
 * A partially filled slot reports less than 1, so the comparator tracks every
 * item rather than snapping to "full" once any small stack is present.
 */
fun outputSlotFullness(itemCount: Int, slotLimit: Int, stackMaxSize: Int): Float {
    val capacity = effectiveSlotCapacity(slotLimit, stackMaxSize)
    // Limit 64 with a max stack of 16 gives capacity 16, so 8 items give 0.5 rather than 0.125.
    return if (itemCount <= 0 || capacity <= 0) 0f else itemCount.toFloat() / capacity.toFloat()
}

/**
 * Comparator output (0..15) for the output-capacity signal.
 *
 * The per-slot fullness values are averaged across every output slot before
 * scaling. The average is scaled by 14 and floored (plus a base of 1 once
 * anything is present) so the signal lands in 1..15 and ramps gradually as
 * slots fill. Empty slots pull the average down instead of a single full slot
 * pinning it to full capacity the way a per-slot max would.
 */
fun outputComparatorSignal(slotFullness: FloatArray): Int {
    if (slotFullness.isEmpty()) return 0
    // Clamped because a count above capacity would give a fullness over 1.
    val average = (slotFullness.sum() / slotFullness.size).coerceIn(0f, 1f)
    if (average <= 0f) return 0
    // One full slot and one empty slot average 0.5, giving 1 + 7 = 8. All slots full give 15.
    return 1 + (average * 14f).toInt()
}
