/*
 * Randomness is injected, so callers choose the source.
 */
package net.galvalor.brecher_cultivation.recipe

// Returns 0 when the chance roll fails, otherwise a count in minRolls..maxRolls
fun countSuccessfulOutputRolls(
    minRolls: Int,
    maxRolls: Int,
    chance: Float,
    nextInt: (Int) -> Int,
    nextFloat: () -> Float
): Int {
    require(minRolls >= 0) { "minRolls must be non-negative" }
    require(maxRolls >= minRolls) { "maxRolls must be at least minRolls" }
    require(chance >= 0f && chance <= 1f) { "chance must be between 0 and 1" }

    // A maxRolls of 0 returns before nextFloat is called.
    if (maxRolls == 0 || nextFloat() >= chance) {
        return 0
    }

    return if (minRolls == maxRolls) {
        minRolls
    } else {
        // For example, min 1 and max 3 call nextInt(3), giving 1 to 3.
        minRolls + nextInt(maxRolls - minRolls + 1)
    }
}
