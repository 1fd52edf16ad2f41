/*
 * Wraps an ItemStackHandler as an IItemHandler with its own slot numbering: indices below
 * insertSlots.size map to the listed insert slots, and the indices after them map to the listed
 * extract slots. Insertion works only in the first range and extraction only in the second, each
 * passing the mapped index to the wrapped handler.
 */
package net.galvalor.brecher_cultivation.util

import net.minecraft.world.item.ItemStack
import net.neoforged.neoforge.items.IItemHandler
import net.neoforged.neoforge.items.ItemStackHandler

/**
 * Wrapper that exposes limited slots for automation.
 * insertSlots: slots that accept items from automation
 * extractSlots: slots that output items to automation
 */
class SidedItemHandler(
    private val internal: ItemStackHandler,
    private val insertSlots: IntArray,
    private val extractSlots: IntArray
) : IItemHandler {

    /**
     * For example, insertSlots [0, 1] and extractSlots [4] give three slots, numbered 0, 1 and 2,
     * where slot 2 maps to slot 4.
     */
    override fun getSlots(): Int = insertSlots.size + extractSlots.size

    override fun getStackInSlot(slot: Int): ItemStack {
        val actualSlot = getActualSlot(slot)
        return if (actualSlot >= 0) internal.getStackInSlot(actualSlot) else ItemStack.EMPTY
    }

    override fun insertItem(slot: Int, stack: ItemStack, simulate: Boolean): ItemStack {
        // Only allow insertion into designated insert slots
        if (slot < insertSlots.size) {
            val targetSlot = insertSlots[slot]
            // A stack that fails the wrapped handler's validity check is returned whole, so
            // nothing is inserted.
            if (internal.isItemValid(targetSlot, stack)) {
                return internal.insertItem(targetSlot, stack, simulate)
            }
        }
        return stack // Reject
    }

    override fun extractItem(slot: Int, amount: Int, simulate: Boolean): ItemStack {
        // Only allow extraction from designated extract slots
        val extractIndex = slot - insertSlots.size
        // Any index outside the extract range removes nothing.
        if (extractIndex >= 0 && extractIndex < extractSlots.size) {
            val targetSlot = extractSlots[extractIndex]
            return internal.extractItem(targetSlot, amount, simulate)
        }
        return ItemStack.EMPTY
    }

    override fun getSlotLimit(slot: Int): Int {
        val actualSlot = getActualSlot(slot)
        // Indices with no mapped slot report a limit of 0.
        return if (actualSlot >= 0) internal.getSlotLimit(actualSlot) else 0
    }

    override fun isItemValid(slot: Int, stack: ItemStack): Boolean {
        if (slot < insertSlots.size) {
            val targetSlot = insertSlots[slot]
            return internal.isItemValid(targetSlot, stack)
        }
        return false
    }

    private fun getActualSlot(slot: Int): Int {
        return when {
            slot < insertSlots.size -> insertSlots[slot]
            // With two insert slots, slot 3 reads extractSlots[1].
            slot - insertSlots.size < extractSlots.size -> extractSlots[slot - insertSlots.size]
            else -> -1
        }
    }
}
