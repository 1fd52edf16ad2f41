package net.galvalor.brecher_cultivation.capability

import net.minecraft.world.item.ItemStack
import net.neoforged.neoforge.items.IItemHandler
import net.galvalor.brecher_cultivation.blockentity.CultivationChamberBlockEntity
import net.galvalor.brecher_cultivation.filter.OutputSlotState

/**
 * Filtered view of the output inventory (slots 3-10 mapped to 0-7) that
 * respects each slot's [OutputSlotState]:
 *
 * - **NORMAL**: pass-through
 * - **VOID**: extraction always returns [ItemStack.EMPTY]
 * - **KEEP_STOCK**: only the surplus above 1 can be extracted; the last item remains
 *
 * Input operations are blocked.
 */
class FilteredOutputHandler(
    private val blockEntity: CultivationChamberBlockEntity,
    private val inner: IItemHandler
) : IItemHandler {

    override fun getSlots(): Int = 8

    override fun getStackInSlot(slot: Int): ItemStack {
        require(slot in 0 until 8) { "Slot index must be 0-7, got $slot" }
        // Exposed slot n maps to inner slot n + 3, so slot 0 reads slot 3 and slot 7 reads slot
        // 10.
        return inner.getStackInSlot(slot + CultivationChamberBlockEntity.OUTPUT_SLOT_1)
    }

    override fun insertItem(slot: Int, stack: ItemStack, simulate: Boolean): ItemStack {
        // External automation should not insert into outputs
        return stack
    }

    override fun extractItem(slot: Int, amount: Int, simulate: Boolean): ItemStack {
        require(slot in 0 until 8) { "Slot index must be 0-7, got $slot" }

        // The state is looked up by the exposed index 0-7, not by the inner slot number.
        val state = blockEntity.getOutputSlotState(slot)

        return when (state) {
            OutputSlotState.VOID -> {
                // Voided output: nothing ever leaves this slot
                ItemStack.EMPTY
            }

            OutputSlotState.KEEP_STOCK -> {
                // Can only extract surplus above 1 (keeps one item in slot)
                val internalSlot = slot + CultivationChamberBlockEntity.OUTPUT_SLOT_1
                val current = inner.getStackInSlot(internalSlot)
                if (current.count <= 1) {
                    ItemStack.EMPTY
                } else {
                    // With 5 items, at most 4 can leave. A request for 64 extracts 4 and leaves 1
                    // behind.
                    val extractable = current.count - 1
                    val cap = minOf(amount, extractable)
                    inner.extractItem(internalSlot, cap, simulate)
                }
            }

            OutputSlotState.NORMAL -> {
                // Pass-through extraction
                inner.extractItem(slot + CultivationChamberBlockEntity.OUTPUT_SLOT_1, amount, simulate)
            }
        }
    }

    override fun getSlotLimit(slot: Int): Int {
        require(slot in 0 until 8) { "Slot index must be 0-7, got $slot" }
        return inner.getSlotLimit(slot + CultivationChamberBlockEntity.OUTPUT_SLOT_1)
    }

    /**
     * Returning false here matches insertItem handing every stack back untouched, so no slot ever
     * accepts input.
     */
    override fun isItemValid(slot: Int, stack: ItemStack): Boolean = false
}
