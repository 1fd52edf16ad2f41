/*
 * Immutable record of a fertilizer id with speed, yield, luck and duration.
 */
package net.galvalor.brecher_cultivation.recipe

import net.minecraft.resources.ResourceLocation

data class FertilizerData(
    val id: ResourceLocation,
    val speedMultiplier: Float,
    val yieldMultiplier: Float,
    val luckBonus: Float,
    val duration: Int
)
