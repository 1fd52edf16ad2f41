/*
 * Copies an inventory tag and forces its Size entry to a positive slot count.
 */
package net.galvalor.brecher_cultivation.blockentity

import net.minecraft.nbt.CompoundTag

fun withFixedInventorySize(inventoryTag: CompoundTag, slotCount: Int): CompoundTag {
    require(slotCount > 0) { "slotCount must be positive" }
    return inventoryTag.copy().apply {
        putInt("Size", slotCount)
    }
}
