/*
 * Connects a cultivation chamber's item handler and synced data array to a container screen, with
 * 11 machine slots (three inputs, then eight outputs in a grid) followed by 27 main-inventory and
 * 9 hotbar slots. The server constructor takes the block entity directly, while the client
 * constructor reads a block position from the buffer. If no chamber is found there, it builds a
 * throwaway handler and marks itself invalid. Output slots read per-slot states from the data
 * array, and in the keep-stock state every extraction path (pickup, removal, hotbar swap,
 * shift-click) leaves one item behind.
 */
package net.galvalor.brecher_cultivation.menu

import net.minecraft.network.FriendlyByteBuf
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.inventory.ContainerData
import net.minecraft.world.inventory.ContainerLevelAccess
import net.minecraft.world.inventory.SimpleContainerData
import net.minecraft.world.inventory.Slot
import net.minecraft.world.item.ItemStack
import net.neoforged.neoforge.items.IItemHandlerModifiable
import net.neoforged.neoforge.items.SlotItemHandler
import net.galvalor.brecher_cultivation.blockentity.CultivationChamberBlockEntity
import net.galvalor.brecher_cultivation.registry.ModRegistry

class CultivationChamberMenu : AbstractContainerMenu {

    // Null when no block entity was found at menu creation
    val blockEntity: CultivationChamberBlockEntity?
    private val containerLevelAccess: ContainerLevelAccess
    /**
     * Holds 10 ints: index 0 is growth ticks, index 1 is growth time, and 2..9 are the states of
     * output slots 0..7.
     */
    private val containerData: ContainerData

    // Instance-based validity flag
    private val isValid: Boolean

    constructor(
        containerId: Int,
        playerInventory: Inventory,
        blockEntity: CultivationChamberBlockEntity,
        containerLevelAccess: ContainerLevelAccess
    ) : super(ModRegistry.CULTIVATION_CHAMBER_MENU.get(), containerId) {
        this.blockEntity = blockEntity
        this.containerLevelAccess = containerLevelAccess
        // Uses the chamber's live data, so the data slots registered in initSlots push its values
        // to the client.
        this.containerData = blockEntity.getContainerData()
        this.isValid = true

        // Rejects a data object with fewer than DATA_COUNT entries before any data slot is
        // registered.
        checkContainerDataCount(containerData, DATA_COUNT)

        // Initialize slots
        initSlots(playerInventory, blockEntity.inventory)
    }

    constructor(
        containerId: Int,
        playerInventory: Inventory,
        extraData: FriendlyByteBuf
    ) : super(ModRegistry.CULTIVATION_CHAMBER_MENU.get(), containerId) {
        // Reads the position the server wrote when opening the menu, in the same order.
        val pos = extraData.readBlockPos()
        val level = playerInventory.player.level()

        // The safe cast yields null both when nothing is at the position and when it is another
        // block entity type.
        this.blockEntity = level.getBlockEntity(pos) as? CultivationChamberBlockEntity

        if (this.blockEntity == null) {
            // Graceful degradation: Create fallback inventory instead of crashing
            net.galvalor.brecher_cultivation.BrecherCultivation.LOGGER.warn("CultivationChamberBlockEntity not found at $pos during menu creation - using fallback inventory")
            this.isValid = false
            this.containerLevelAccess = ContainerLevelAccess.NULL
            // Starts zeroed, so growthProgress reports 0 until anything is synced.
            this.containerData = SimpleContainerData(DATA_COUNT)
            // Create a temporary fallback inventory so slots don't crash
            val fallbackInventory = net.neoforged.neoforge.items.ItemStackHandler(MACHINE_SLOT_COUNT)
            initSlots(playerInventory, fallbackInventory)
            // Returns early because all vals are already assigned on this path.
            return
        }

        this.isValid = true
        this.containerLevelAccess = ContainerLevelAccess.create(level, pos)
        // Client-side copy starting at zero, filled in by the server's data-slot sync rather than
        // read from the client block entity.
        this.containerData = SimpleContainerData(DATA_COUNT)

        val chamberInventory = this.blockEntity.inventory

        initSlots(playerInventory, chamberInventory)
    }

    private fun initSlots(
        playerInventory: Inventory,
        chamberInventory: IItemHandlerModifiable
    ) {
        // Add container data slots for GUI synchronization
        addDataSlots(containerData)

        // Add slots
        addChamberSlots(chamberInventory)
        addPlayerInventory(playerInventory)
        addPlayerHotbar(playerInventory)
    }

    // Slot index and layout constants
    companion object {
        /**
         * Menu slot indices: 0..2 are inputs and 3..10 (end inclusive) are outputs. Player
         * inventory is 11 until 38, hotbar is 38 until 47, and those ends are exclusive as
         * moveItemStackTo expects.
         */
        const val OUTPUT_START_INDEX = 3
        const val OUTPUT_END_INDEX = 10
        const val MACHINE_SLOT_COUNT = OUTPUT_END_INDEX + 1
        const val PLAYER_INV_START = MACHINE_SLOT_COUNT
        const val PLAYER_INV_END = PLAYER_INV_START + 27
        const val HOTBAR_START = PLAYER_INV_END
        const val HOTBAR_END = HOTBAR_START + 9
        const val TOTAL_SLOTS = HOTBAR_END

        /**
         * Two growth values plus one state per output slot (2 + 8).
         */
        const val DATA_COUNT = 10

        /**
         * Pixel positions in the screen texture, and each slot step is 18 pixels.
         */
        const val SOIL_SLOT_X = 8
        const val SEED_SLOT_X = 30
        const val FERT_SLOT_X = 52
        const val INPUT_SLOT_Y = 28

        const val OUTPUT_START_X = 96
        const val OUTPUT_START_Y = 28
        const val OUTPUT_COLS = 4
        const val OUTPUT_ROWS = 2

        const val PLAYER_INV_X = 8
        const val PLAYER_INV_Y = 82
        const val HOTBAR_Y = 140
    }

    /**
     * Adds input slots (soil, seed, fertilizer) at fixed positions and the output grid
     */
    private fun addChamberSlots(handler: IItemHandlerModifiable) {
        // Soil slot - position 9,29 in screen (8,28 +1 for border)
        addSlot(object : SlotItemHandler(handler, 0, SOIL_SLOT_X + 1, INPUT_SLOT_Y + 1) {
            // Defers to the handler's own validity rule for slot 0.
            override fun mayPlace(stack: ItemStack): Boolean {
                return handler.isItemValid(0, stack)
            }

            // Both overloads cap the slot at one item, which also limits shift-click insertion
            // through moveItemStackTo.
            override fun getMaxStackSize(): Int = 1

            override fun getMaxStackSize(stack: ItemStack): Int = 1
        })

        // Seed slot - position 31,29 in screen (30,28 +1 for border)
        addSlot(object : SlotItemHandler(handler, 1, SEED_SLOT_X + 1, INPUT_SLOT_Y + 1) {
            override fun mayPlace(stack: ItemStack): Boolean {
                return handler.isItemValid(1, stack)
            }

            override fun getMaxStackSize(): Int = 1

            override fun getMaxStackSize(stack: ItemStack): Int = 1
        })

        // Fertilizer slot - position 53,29 in screen (52,28 +1 for border)
        addSlot(object : SlotItemHandler(handler, 2, FERT_SLOT_X + 1, INPUT_SLOT_Y + 1) {
            // When the fertilizer system is off, the slot is inactive and refuses items. Unlike
            // soil and seed, it has no one-item cap.
            override fun isActive(): Boolean = net.galvalor.brecher_cultivation.recipe.FertilizerRegistry.SYSTEM_ENABLED

            override fun mayPlace(stack: ItemStack): Boolean {
                if (!net.galvalor.brecher_cultivation.recipe.FertilizerRegistry.SYSTEM_ENABLED) return false
                return handler.isItemValid(2, stack)
            }
        })

        // Output slots in 4x2 grid starting at screen position (96,28) + border offset
        for (row in 0 until OUTPUT_ROWS) {
            for (col in 0 until OUTPUT_COLS) {
                // Example: row 1, col 2 gives slot 3 + 2 + 4 = 9 at x = 96 + 36 + 1 = 133 and y =
                // 28 + 18 + 1 = 47.
                val slotIndex = OUTPUT_START_INDEX + col + (row * OUTPUT_COLS)
                val x = OUTPUT_START_X + col * 18 + 1 // +1 for slot border
                val y = OUTPUT_START_Y + row * 18 + 1 // +1 for slot border

                // Captured per iteration so each anonymous slot checks its own state entry (0..7).
                val outputIndex = slotIndex - OUTPUT_START_INDEX
                addSlot(object :
                    SlotItemHandler(handler, slotIndex, x, y) {
                    override fun mayPlace(stack: ItemStack): Boolean {
                        return false // Output slots cannot accept items from player
                    }

                    override fun mayPickup(player: Player): Boolean {
                        // A keep-stock slot holding a single item refuses pickup entirely, while
                        // one holding 5 allows it.
                        if (getOutputSlotState(outputIndex) == net.galvalor.brecher_cultivation.filter.OutputSlotState.KEEP_STOCK &&
                            keepStockExtractionAmount(item.count, 1) == 0) {
                            return false
                        }
                        return super.mayPickup(player)
                    }

                    override fun remove(amount: Int): ItemStack {
                        // In keep-stock, a request for 64 from a stack of 5 is cut to 4, leaving
                        // one in the slot.
                        val extractionAmount = if (getOutputSlotState(outputIndex) == net.galvalor.brecher_cultivation.filter.OutputSlotState.KEEP_STOCK) {
                            keepStockExtractionAmount(item.count, amount)
                        } else {
                            amount
                        }

                        // Nothing extractable yields an empty stack instead of calling the handler
                        // with zero.
                        return if (extractionAmount > 0) super.remove(extractionAmount) else ItemStack.EMPTY
                    }
                })
            }
        }
    }

    /**
     * Adds player inventory slots (3x9 grid)
     */
    private fun addPlayerInventory(playerInventory: Inventory) {
        for (row in 0..2) {
            for (col in 0..8) {
                val x = PLAYER_INV_X + col * 18 + 1 // +1 for slot border
                val y = PLAYER_INV_Y + row * 18 + 1 // +1 for slot border
                // Main-inventory indices 9..35. Row 0, col 0 maps inventory index 9 to menu slot
                // 11 at (9, 83).
                addSlot(Slot(playerInventory, col + row * 9 + 9, x, y))
            }
        }
    }

    /**
     * Adds player hotbar slots
     */
    private fun addPlayerHotbar(playerInventory: Inventory) {
        for (col in 0..8) {
            val x = PLAYER_INV_X + col * 18 + 1 // +1 for slot border
            val y = HOTBAR_Y + 1 // +1 for slot border
            // Inventory indices 0..8 are the hotbar, placed at menu slots 38..46.
            addSlot(Slot(playerInventory, col, x, y))
        }
    }

    // Hotbar/offhand swaps on keep-stock output slots are handled here instead of the default swap.
    override fun clicked(slotId: Int, button: Int, clickType: ClickType, player: Player) {
        // A handled swap skips the default behaviour completely.
        if (handleKeepStockSwap(slotId, button, clickType, player)) return
        super.clicked(slotId, button, clickType, player)
    }

    private fun handleKeepStockSwap(slotId: Int, button: Int, clickType: ClickType, player: Player): Boolean {
        // For SWAP clicks, button is the hotbar index 0..8 or 40 for the offhand.
        if (clickType != ClickType.SWAP || slotId !in OUTPUT_START_INDEX..OUTPUT_END_INDEX) return false
        val outputIndex = slotId - OUTPUT_START_INDEX
        if (getOutputSlotState(outputIndex) != net.galvalor.brecher_cultivation.filter.OutputSlotState.KEEP_STOCK) return false

        // Keep-stock slots may only use simple hotbar swaps; unsupported forms are consumed and ignored.
        if (button !in 0..8 && button != 40) return true
        val targetStack = player.inventory.getItem(button)
        // An occupied target is ignored, so nothing is moved into the output slot.
        if (!targetStack.isEmpty) return true
        val slot = slots[slotId]
        // safeTake goes through the overridden mayPickup and remove, so a stack of 5 puts 4 in the
        // target slot and keeps 1.
        val extracted = slot.safeTake(slot.item.count, Int.MAX_VALUE, player)
        if (!extracted.isEmpty) player.inventory.setItem(button, extracted)
        return true
    }

    override fun quickMoveStack(player: Player, index: Int): ItemStack {
        // Safety check
        blockEntity ?: return ItemStack.EMPTY
        val be = blockEntity

        var retStack = ItemStack.EMPTY
        val slot = slots[index]

        if (slot.hasItem()) {
            val stack = slot.item
            retStack = stack.copy()

            // Machine slots (0-10)
            if (index < MACHINE_SLOT_COUNT) {
                when (index) {
                    // Input slots
                    in 0..2 -> {
                        // Machine input slots - not shift-clickable by player
                        return ItemStack.EMPTY
                    }

                    // Output slots
                    in OUTPUT_START_INDEX..OUTPUT_END_INDEX -> {
                        val outputIndex = index - OUTPUT_START_INDEX
                        // Reads the state from the block entity itself rather than from the menu's
                        // synced data.
                        val state = be.getOutputSlotState(outputIndex)
                        if (state == net.galvalor.brecher_cultivation.filter.OutputSlotState.KEEP_STOCK) {
                            // Example: a stack of 10 offers a copy of 9. If 6 fit, 3 remain in
                            // toMove, and the slot stack becomes 1 + 3 = 4.
                            if (stack.count <= 1) return ItemStack.EMPTY

                            val extractable = stack.count - 1
                            val toMove = stack.copyWithCount(extractable)
                            // With reverse set to true, filling starts from the end of the hotbar.
                            if (!moveItemStackTo(
                                    toMove,
                                    PLAYER_INV_START,
                                    HOTBAR_END,
                                    true
                                )
                            ) return ItemStack.EMPTY
                            stack.count = 1 + toMove.count
                        } else if (!moveItemStackTo(
                                stack,
                                PLAYER_INV_START,
                                HOTBAR_END,
                                true
                            )
                        ) {
                            return ItemStack.EMPTY
                        }
                    }
                }
            } else {
                // Try to insert into machine slots
                val isSoil = be.inventory.isItemValid(CultivationChamberBlockEntity.SOIL_SLOT, stack)
                val isSeed = be.inventory.isItemValid(CultivationChamberBlockEntity.SEED_SLOT, stack)
                val isFertilizer = net.galvalor.brecher_cultivation.recipe.FertilizerRegistry.SYSTEM_ENABLED &&
                                   be.inventory.isItemValid(CultivationChamberBlockEntity.FERTILIZER_SLOT, stack)

                // If the item suits a machine slot but every such slot is full, the stack is left
                // unchanged and is not moved between inventory and hotbar.
                if (isSoil || isSeed || isFertilizer) {
                    if (isSoil) moveItemStackTo(stack, 0, 1, false)
                    if (!stack.isEmpty && isSeed) moveItemStackTo(stack, 1, 2, false)
                    if (!stack.isEmpty && isFertilizer) moveItemStackTo(stack, 2, 3, false)
                } else if (index < HOTBAR_START) {
                    // Main inventory to hotbar
                    if (!moveItemStackTo(stack, HOTBAR_START, HOTBAR_END, false)) {
                        return ItemStack.EMPTY
                    }
                } else {
                    // Hotbar to main inventory
                    if (!moveItemStackTo(stack, PLAYER_INV_START, PLAYER_INV_END, false)) {
                        return ItemStack.EMPTY
                    }
                }
            }

            if (stack.isEmpty) {
                slot.setByPlayer(ItemStack.EMPTY)
            } else if (index in OUTPUT_START_INDEX..OUTPUT_END_INDEX) {
                // Output slots write the remaining stack back into the chamber inventory
                be.inventory.setStackInSlot(index, stack)
            } else {
                slot.setChanged()
            }

            // An unchanged count means nothing moved, and returning EMPTY stops the caller from
            // repeating the quick move.
            if (stack.count == retStack.count) {
                return ItemStack.EMPTY
            }

            slot.onTake(player, stack)
        }

        return retStack
    }

    override fun stillValid(player: Player): Boolean {
        // Closes fallback menus at once and also checks the player is still near the chamber block
        // at the stored position.
        return isValid && blockEntity != null && AbstractContainerMenu.stillValid(
            containerLevelAccess,
            player,
            ModRegistry.CULTIVATION_CHAMBER_BLOCK.get()
        )
    }

    /**
     * Get current growth progress for client-side rendering
     */
    val growthProgress: Float get() {
        // Example: 30 ticks of 120 gives 0.25. A growth time of 0 gives 0 instead of dividing by
        // zero.
        val growthTicks = containerData.get(0)
        val growthTime = containerData.get(1)
        return if (growthTime > 0) growthTicks.toFloat() / growthTime.toFloat() else 0f
    }

    fun getOutputSlotState(index: Int): net.galvalor.brecher_cultivation.filter.OutputSlotState {
        // Throws IllegalArgumentException for indices outside the eight output slots.
        require(index in 0..7) {
            "Output slot index must be 0-7, got $index"
        }
        // Output slot n's state lives at data index 2 + n.
        return net.galvalor.brecher_cultivation.filter.OutputSlotState.fromOrdinal(
            containerData.get(2 + index)
        )
    }

    /** Disable input slots for pick-all - they should never be collected by double-click */
    override fun canTakeItemForPickAll(stack: ItemStack, slot: Slot): Boolean {
        // Compares by identity against the first three slots, and getOrNull avoids failing if
        // fewer slots exist.
        val isInputSlot = slot == slots.getOrNull(0) || slot == slots.getOrNull(1) || slot == slots.getOrNull(2)
        return !isInputSlot
    }
}
