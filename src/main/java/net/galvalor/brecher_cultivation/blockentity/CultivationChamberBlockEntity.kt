package net.galvalor.brecher_cultivation.blockentity

import kotlin.math.max
import kotlin.math.min
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.HolderLookup
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.ListTag
import net.minecraft.nbt.Tag
import net.minecraft.network.Connection
import net.minecraft.network.chat.Component
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.Containers
import net.minecraft.world.MenuProvider
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.ContainerData
import net.minecraft.world.inventory.ContainerLevelAccess
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockState
import net.neoforged.neoforge.items.IItemHandler
import net.neoforged.neoforge.items.ItemStackHandler
import net.neoforged.neoforge.items.wrapper.RangedWrapper
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.capability.FilteredOutputHandler
import net.galvalor.brecher_cultivation.config.ModConfig
import net.galvalor.brecher_cultivation.filter.OutputSlotState
import net.galvalor.brecher_cultivation.filter.RecipeFilterSettings
import net.galvalor.brecher_cultivation.menu.CultivationChamberMenu
import net.galvalor.brecher_cultivation.recipe.CultivationRecipe
import net.galvalor.brecher_cultivation.recipe.FertilizerData
import net.galvalor.brecher_cultivation.recipe.FertilizerRegistry
import net.galvalor.brecher_cultivation.recipe.RecipeRegistry
import net.galvalor.brecher_cultivation.recipe.RenderScale
import net.galvalor.brecher_cultivation.recipe.countSuccessfulOutputRolls
import net.galvalor.brecher_cultivation.registry.ModRegistry

class CultivationChamberBlockEntity(
    pos: BlockPos,
    state: BlockState
) : BlockEntity(ModRegistry.CULTIVATION_CHAMBER_BLOCK_ENTITY.get(), pos, state), MenuProvider {

    companion object {
        // Slot indices
        const val SOIL_SLOT = 0
        const val SEED_SLOT = 1
        const val FERTILIZER_SLOT = 2
        const val OUTPUT_SLOT_1 = 3
        const val OUTPUT_SLOT_2 = 4
        const val OUTPUT_SLOT_3 = 5
        const val OUTPUT_SLOT_4 = 6
        const val OUTPUT_SLOT_5 = 7
        const val OUTPUT_SLOT_6 = 8
        const val OUTPUT_SLOT_7 = 9
        const val OUTPUT_SLOT_8 = 10
        const val INVENTORY_SIZE = 11

        private const val HAS_PENDING_HARVEST_TAG = "HasPendingHarvest"
        private const val PENDING_HARVEST_OUTPUTS_TAG = "PendingHarvestOutputs"
        private const val RECIPE_SEMANTIC_SIGNATURE_TAG = "RecipeSemanticSignature"

        // Production output slots 3-10 (0-indexed within the 11-slot inventory).
        val OUTPUT_SLOTS = intArrayOf(
            OUTPUT_SLOT_1, OUTPUT_SLOT_2, OUTPUT_SLOT_3, OUTPUT_SLOT_4,
            OUTPUT_SLOT_5, OUTPUT_SLOT_6, OUTPUT_SLOT_7, OUTPUT_SLOT_8
        )

        /**
         * Incremented whenever recipes change; cached recipe entries from an older generation are stale.
         */
        @Volatile
        var recipeGeneration: Long = 0L
            private set

        fun invalidateRecipeCaches() {
            recipeGeneration++
        }

        val GLOBAL_GROWTH_MULTIPLIER: Float
            get() = ModConfig.growthMultiplier

        val BONEMEAL_PROGRESS_PERCENT: Float
            get() = ModConfig.bonemealProgressPercent
    }

    // Inventory
    val inventory = object : ItemStackHandler(INVENTORY_SIZE) {
        // The client only marks itself changed. Recipe lookup, fertilizer pickup and syncing
        // happen on the server.
        override fun onContentsChanged(slot: Int) {
            val currentLevel = level

            if (currentLevel != null && !currentLevel.isClientSide) {
                when (slot) {
                    SOIL_SLOT, SEED_SLOT -> {
                        val soil = getStackInSlot(SOIL_SLOT)
                        val seed = getStackInSlot(SEED_SLOT)
                        val newRecipe = if (!soil.isEmpty && !seed.isEmpty) {
                            RecipeRegistry.findRecipe(soil, seed)
                        } else null

                        // Both inputs are needed for a cache entry. A null recipe is still cached
                        // so that unmatched pairs are not looked up again until the generation
                        // changes.
                        cachedRecipeEntry = if (soil.isEmpty || seed.isEmpty) {
                            null
                        } else {
                            RecipeCacheEntry(
                                soil.item,
                                seed.item,
                                recipeGeneration,
                                newRecipe
                            )
                        }
                        // Changing the soil or seed always forces a signature check against the
                        // new pair.
                        signatureReconciliationPending = true
                        applyRecipeSemanticReconciliation(newRecipe, currentLevel.registryAccess(), forceSemanticProof = true)
                    }
                    FERTILIZER_SLOT -> {
                        // Fertilizer changed
                        checkFertilizer()
                    }
                }

                // Always save changes
                setChanged()

                // Only sync to client for specific slots that affect rendering
                when (slot) {
                    SOIL_SLOT, SEED_SLOT -> {
                        // These affect the rendered model, sync immediately
                        syncToClient()
                    }
                    // Output slots don't need to sync every change
                }
            } else {
                setChanged()
            }
        }
        
        override fun getSlotLimit(slot: Int): Int {
            return when (slot) {
                // Soil and seed hold one item each. Neither is consumed by a harvest.
                SOIL_SLOT, SEED_SLOT -> 1
                else -> super.getSlotLimit(slot)
            }
        }
        
        override fun isItemValid(slot: Int, stack: ItemStack): Boolean {
            val valid = when (slot) {
                SOIL_SLOT -> {
                    RecipeRegistry.isValidSoil(stack)
                }
                SEED_SLOT -> {
                    RecipeRegistry.isValidSeed(stack)
                }
                FERTILIZER_SLOT -> {
                    // Nothing is accepted as fertilizer while the fertilizer system is disabled.
                    ModConfig.isFertilizerSystemEnabled &&
                        FertilizerRegistry.isValidFertilizer(stack)
                }
                in OUTPUT_SLOTS -> {
                    // Output slots never accept direct insertion.
                    false
                }
                else -> false
            }
            if (ModConfig.isDebugLoggingEnabled) {
                BrecherCultivation.LOGGER.debug(
                    "isItemValid slot=$slot, item=${stack.item}, valid=$valid"
                )
            }
            return valid
        }

        override fun extractItem(slot: Int, amount: Int, simulate: Boolean): ItemStack {
            return super.extractItem(slot, amount, simulate)
        }
    }

    // Data tracking for menu
    private var growthTicks = 0
    private var currentGrowthTime = 0 // Store actual growth time for menu display
    private var fertilizerCharges = 0
    private var activeFertilizer: FertilizerData? = null
    private var pendingHarvestOutputs: List<ItemStack>? = null
    private var breakDropsClaimed = false
    
    // Filter system
    private var outputSlotStates = ByteArray(8) { OutputSlotState.NORMAL.ordinal.toByte() }
    
    // Ghost items for filter mode - defines what item each output slot accepts
    private val ghostItems = arrayOfNulls<ItemStack>(8)
    
    // Recipe-specific output filtering
    val recipeFilterSettings = RecipeFilterSettings()
    
    private var isGrowing = false
    private var wasGrowing = false // Track previous growing state for sync optimization

    // Last comparator signal reported while the comparator shows growth.
    private var lastGrowthComparatorSignal = 0

    /**
     * -1 means no prediction baseline. The next predicting tick records one.
     */
    private var clientGrowthStart = -1L

    // Sync tracking for when growth completes
    private var lastSyncedGrowthTicks = 0
    
    // Cached recipe for rendering and other operations
    @Volatile private var cachedRecipeEntry: RecipeCacheEntry<Item, CultivationRecipe>? = null

    // Recipe signature persisted with this chamber, and whether it still has to be
    // reconciled against the current recipe generation.
    private var persistedRecipeSemanticSignature: PersistedRecipeSemanticSignature =
        PersistedRecipeSemanticSignature.Missing
    private var signatureReconciliationPending = true
    private var lastSignatureRecipeGeneration = -1L
    
    // ContainerData for menu synchronization
    private val dataAccess = object : ContainerData {
        // Index 0 is growth ticks, index 1 is growth time, and indices 2 to 9 are the states of
        // output slots 0 to 7.
        override fun get(index: Int): Int {
            return when (index) {
                0 -> growthTicks
                1 -> currentGrowthTime
                in 2..9 -> outputSlotStates[index - 2].toInt()
                else -> 0
            }
        }
        
        override fun set(index: Int, value: Int) {
            when (index) {
                0 -> growthTicks = value
                1 -> currentGrowthTime = value
                in 2..9 -> outputSlotStates[index - 2] = value.toByte()
            }
        }
        
        override fun getCount(): Int = CultivationChamberMenu.DATA_COUNT // growthTicks + currentGrowthTime + 8 output slot states
    }

    fun tick() {
        val level = level ?: run {
            BrecherCultivation.LOGGER.warn("tick() called with null level at $worldPosition")
            return
        }
        
        if (level.isClientSide) {
            // Client-side growth prediction
            if (isGrowing && currentGrowthTime > 0 && growthTicks < currentGrowthTime) {
                if (clientGrowthStart == -1L) {
                    // First tick of prediction - set up baseline
                    clientGrowthStart = level.gameTime
                    lastSyncedGrowthTicks = growthTicks
                }
                
                // Calculate expected growth since last sync
                val ticksElapsed = (level.gameTime - clientGrowthStart).toInt()
                
                // Predict growth from the last server sync, not client-predicted progress, at the
                // server's growth per 10 ticks
                val predictedGrowth = ticksElapsed * growthPerStep() / 10
                // Prediction is measured from the last server value, so rounding errors do not
                // build up across frames.
                val predictedTicks = lastSyncedGrowthTicks + predictedGrowth
                
                // Cap at growth time to avoid overshooting
                growthTicks = min(predictedTicks, currentGrowthTime)
            } else if (!isGrowing) {
                // Reset prediction when not growing
                clientGrowthStart = -1L
            }
            return
        }
        
        // Server-side logic runs every 10 ticks
        if (level.gameTime % 10 != 0L) return

        val currentRecipe = getValidatedCachedRecipe()
        val reconciliation = applyRecipeSemanticReconciliation(
            currentRecipe,
            level.registryAccess()
        )
        // This is computed before isGrowing is reassigned, because it compares the old flag with
        // the new recipe state.
        var persistentStateChanged = reconciliation?.healLegacy == true || isGrowing != (currentRecipe != null)
        // A reconciliation that reset gameplay forces a client sync, even when growth had already
        // been running.
        var isGrowingChanged = reconciliation?.clearGrowth ?: false
        
        // Update isGrowing based on recipe existence
        isGrowing = currentRecipe != null
        
        if (currentRecipe == null) {
            // No valid recipe - clear growth state
            if (growthTicks > 0 || currentGrowthTime > 0 || wasGrowing || pendingHarvestOutputs != null) {
                growthTicks = 0
                currentGrowthTime = 0
                wasGrowing = false
                pendingHarvestOutputs = null
                persistentStateChanged = true
            }
            if (persistentStateChanged) {
                syncToClient()
                markGrowthStateChanged()
            }
            return
        }

        // Update growth time whenever it differs from the recipe
        if (currentGrowthTime != currentRecipe.growthTime) {
            currentGrowthTime = currentRecipe.growthTime
            persistentStateChanged = true
        }
        
        // Growth has just started
        if (!wasGrowing) {
            wasGrowing = true
            persistentStateChanged = true
            
            // Only sync when first starting growth to show items
            isGrowingChanged = true
        }

        if (isGrowingChanged) {
            syncToClient()
        }
        
        // Check for fertilizer (only if no growth started)
        if (ModConfig.isFertilizerSystemEnabled && growthTicks == 0 && fertilizerCharges == 0) {
            checkFertilizer()
        }
        
        val actualGrowthRate = growthPerStep()
        
        // Check if we just reached 100%
        val wasFullyGrown = growthTicks >= currentRecipe.growthTime

        // Increment growth
        val beforeGrowth = growthTicks
        growthTicks = min(growthTicks + actualGrowthRate, currentRecipe.growthTime)
        persistentStateChanged = persistentStateChanged || growthTicks != beforeGrowth
        
        // Check if we just reached 100%
        val isFullyGrown = growthTicks >= currentRecipe.growthTime
        val justReachedComplete = isFullyGrown && !wasFullyGrown
        
        // ALWAYS sync when we just completed growth
        if (justReachedComplete) {
            syncToClient()
        }
        
        // Check if complete and handle harvest
        if (isFullyGrown) {
            val harvestAttempt = tryHarvest(currentRecipe)
            persistentStateChanged = persistentStateChanged || harvestAttempt.pendingCreated
            if (harvestAttempt.harvested) {
                // Reset growth
                growthTicks = 0
                
                // Consume fertilizer charge if active
                if (ModConfig.isFertilizerSystemEnabled) {
                    // One charge is spent per completed harvest, not per tick, so a fertilizer's
                    // duration counts harvests.
                    consumeFertilizerCharge()
                }
                
                // Clear cache for new recipe processing
                cachedRecipeEntry = null
                persistentStateChanged = true
                syncToClient()
            }
        }
        
        if (persistentStateChanged) {
            markGrowthStateChanged()
        }
    }

    /**
     * Growth the server adds every 10 ticks; the client predicts with the same amount.
     */
    private fun growthPerStep(): Int {
        // Ten ticks of growth per processed tick, scaled by the growth multiplier AND fertilizer speed bonus
        var growthRate = 10f * GLOBAL_GROWTH_MULTIPLIER
        if (ModConfig.isFertilizerSystemEnabled) {
            activeFertilizer?.let { fert ->
                if (fertilizerCharges > 0) {
                    growthRate *= fert.speedMultiplier
                }
            }
        }
        
        // Growth per processed tick is truncated and never drops below 1. For example, 10 * 1.25 =
        // 12.5 gives 12, and 10 * 0.05 = 0.5 would give 0 but is raised to 1, so a recipe can
        // never stall.
        return growthRate.toInt().coerceAtLeast(1)
    }
    
    private fun markGrowthStateChanged() {
        val currentLevel = level ?: return
        // When the comparator shows growth and its signal level changed, setChanged() is used. It
        // also updates neighbouring comparators. Otherwise only the chunk is marked dirty, which
        // avoids neighbour updates on every growth step.
        if (ModConfig.comparatorShowsGrowth()) {
            val signal = growthComparatorSignal(growthTicks, currentGrowthTime)
            if (signal != lastGrowthComparatorSignal) {
                lastGrowthComparatorSignal = signal
                setChanged()
                return
            }
        }
        currentLevel.blockEntityChanged(worldPosition)
    }

    private data class HarvestAttempt(
        val harvested: Boolean,
        val pendingCreated: Boolean,
    )

    private enum class InsertResult { INSERTED, INTENTIONALLY_VOIDED, BLOCKED }

    /**
     * Outputs are rolled once and kept in pendingHarvestOutputs. A harvest that finds no room
     * retries every processed tick with the same stacks instead of rolling again, so a full output
     * area cannot be used to reroll for better drops.
     */
    private fun tryHarvest(recipe: CultivationRecipe): HarvestAttempt {
        val pending = resolvePendingHarvest(pendingHarvestOutputs) { rollOutputs(recipe) }
        val outputs = pending.outputs
        if (pending.mintedFromRoll) pendingHarvestOutputs = outputs.map { it.copy() }

        // Every output is routed into one shared snapshot, so later stacks see the space earlier
        // ones took. Nothing is inserted unless the whole harvest fits.
        val simulated = OUTPUT_SLOTS.map { inventory.getStackInSlot(it).copy() }.toMutableList()
        if (outputs.any { !canInsertIntoOutputs(it, simulated) }) {
            // pendingCreated is still reported when the harvest is blocked, so the caller marks
            // the chamber dirty and the freshly rolled pending outputs get saved.
            return HarvestAttempt(harvested = false, pendingCreated = pending.mintedFromRoll)
        }

        outputs.forEach(::insertOutput)
        pendingHarvestOutputs = null
        return HarvestAttempt(harvested = true, pendingCreated = pending.mintedFromRoll)
    }

    private fun matchesGhostFilter(slotIndex: Int, item: ItemStack): Boolean {
        // A slot without a ghost item accepts any item.
        val ghost = ghostItems[slotIndex] ?: return true
        return ItemStack.isSameItem(ghost, item)
    }

    /**
     * Routes a product into output slots, mutating only the supplied slot
     * snapshot and the remaining stack.
     */
    private fun routeOutputInto(remaining: ItemStack, slotView: MutableList<ItemStack>): InsertResult {
        // A void slot whose ghost filter matches the item destroys it outright.
        val hasAcceptingVoidSlot = OUTPUT_SLOTS.indices.any { i ->
            getOutputSlotState(i) == OutputSlotState.VOID &&
                ghostItems[i] != null && matchesGhostFilter(i, remaining)
        }
        if (hasAcceptingVoidSlot) {
            // Setting the count to zero empties the caller's stack, so nothing is left to place.
            remaining.count = 0
            return InsertResult.INTENTIONALLY_VOIDED
        }

        // 1. Stack with existing normal matching slots (never in Void/Keep Stock)
        for (i in slotView.indices) {
            if (remaining.isEmpty) return InsertResult.INSERTED
            val state = getOutputSlotState(i)
            if (state != OutputSlotState.NORMAL || !matchesGhostFilter(i, remaining)) continue
            val slotStack = slotView[i]
            if (!slotStack.isEmpty && ItemStack.isSameItemSameComponents(slotStack, remaining)) {
                val space = slotStack.maxStackSize - slotStack.count
                if (space > 0) {
                    val toAdd = minOf(space, remaining.count)
                    slotStack.grow(toAdd)
                    remaining.shrink(toAdd)
                }
            }
        }

        // 2. Place in empty matching slots (skipping Void)
        for (i in slotView.indices) {
            if (remaining.isEmpty) return InsertResult.INSERTED
            val state = getOutputSlotState(i)
            val slotStack = slotView[i]
            if (!matchesGhostFilter(i, remaining)) continue
            when (state) {
                OutputSlotState.VOID -> continue
                OutputSlotState.KEEP_STOCK -> {
                    if (slotStack.isEmpty) {
                        val toPlace = minOf(remaining.count, remaining.maxStackSize)
                        slotView[i] = remaining.copyWithCount(toPlace)
                        remaining.shrink(toPlace)
                        continue
                    }

                    // Keep Stock slots also top up a matching stack below its cap.
                    if (
                        ItemStack.isSameItemSameComponents(slotStack, remaining) &&
                        slotStack.count < slotStack.maxStackSize
                    ) {
                        val space = slotStack.maxStackSize - slotStack.count
                        val toAdd = minOf(space, remaining.count)
                        slotStack.grow(toAdd)
                        remaining.shrink(toAdd)
                    }
                }
                OutputSlotState.NORMAL -> {
                    if (slotStack.isEmpty) {
                        val toPlace = minOf(remaining.count, remaining.maxStackSize)
                        slotView[i] = remaining.copyWithCount(toPlace)
                        remaining.shrink(toPlace)
                    }
                }
            }
        }

        // BLOCKED means some amount is left over. The snapshot may still have been partly filled.
        return if (remaining.isEmpty) InsertResult.INSERTED else InsertResult.BLOCKED
    }

    /** Simulates routing the stack into the given slot snapshot. */
    private fun canInsertIntoOutputs(stack: ItemStack, simulated: MutableList<ItemStack>): Boolean {
        // The copy leaves the caller's stack unchanged. Only the simulated slot list is modified.
        val remaining = stack.copy()
        return routeOutputInto(remaining, simulated) != InsertResult.BLOCKED
    }

    private fun rollOutputs(recipe: CultivationRecipe): List<ItemStack> {
        val outputs = mutableListOf<ItemStack>()
        val level = level ?: return outputs
        val rand = level.random ?: return outputs
        val key = getCurrentRecipeKey()
        for (output in recipe.outputs) {
            // Outputs disabled in the recipe filter are skipped before rolling, so they never take
            // up space in the outputs.
            if (key != null) {
                val rid = BuiltInRegistries.ITEM.getKey(output.stack.item)
                if (recipeFilterSettings.isOutputDisabled(key, rid)) continue
            }

            var chance = output.chance
            if (ModConfig.isFertilizerSystemEnabled) {
                activeFertilizer?.let { fert ->
                    if (fertilizerCharges > 0) chance = min(1.0f, chance + fert.luckBonus)
                }
            }

            val rolls = countSuccessfulOutputRolls(
                output.minRolls,
                output.maxRolls,
                chance,
                rand::nextInt,
                rand::nextFloat,
            )
            repeat(rolls) {
                val stack = output.stack.copy()
                if (ModConfig.isFertilizerSystemEnabled) {
                    activeFertilizer?.let { fert ->
                        if (fert.yieldMultiplier > 1.0f) {
                            // Yield bonus example: multiplier 1.5 on a stack of 3 gives 3 * 0.5 =
                            // 1 extra, so 4. On a stack of 1 the bonus truncates to 0, so there is
                            // a 50% chance of +1 instead.
                            val bonus =
                                (stack.count * (fert.yieldMultiplier - 1.0f)).toInt()
                            if (bonus > 0 || rand.nextFloat() < (fert.yieldMultiplier - 1.0f)) {
                                stack.grow(max(1, bonus))
                            }
                        }
                    }
                }
                outputs.add(stack)
            }
        }
        // Rolled stacks are merged and split at max stack size. For example, 40 + 40 of a 64-stack
        // item becomes 64 + 16.
        return combineStacks(outputs)
    }

    private fun combineStacks(stacks: List<ItemStack>): List<ItemStack> {
        val combined = mutableListOf<ItemStack>()
        for (stack in stacks) {
            if (stack.isEmpty) continue
            var remaining = stack.count
            for (existing in combined) {
                if (remaining <= 0) break
                if (ItemStack.isSameItemSameComponents(existing, stack)) {
                    val space = existing.maxStackSize - existing.count
                    if (space > 0) {
                        val toAdd = min(space, remaining)
                        existing.grow(toAdd)
                        remaining -= toAdd
                    }
                }
            }
            while (remaining > 0) {
                val newStack = stack.copy()
                val stackSize = min(remaining, newStack.maxStackSize)
                newStack.count = stackSize
                combined.add(newStack)
                remaining -= stackSize
            }
        }
        return combined
    }

    /**
     * Inserts a harvested stack into the output slots. Used only by tryHarvest, which
     * checks space for the whole harvest before committing. Routes through the shared
     * [routeOutputInto] placer; a BLOCKED remainder is destroyed with a warning rather
     * than dropped in the world.
     */
    private fun insertOutput(output: ItemStack) {
        // Routing works on copies, and only slots whose contents differ are written back. This way
        // change callbacks fire only for slots that were actually touched.
        val originals = OUTPUT_SLOTS.map { inventory.getStackInSlot(it).copy() }
        val slotView = originals.map { it.copy() }.toMutableList()
        val remaining = output.copy()
        val result = routeOutputInto(remaining, slotView)

        // Commit mutations to the real inventory slot by slot.
        for (i in slotView.indices) {
            // ItemStack.matches compares item, count and components, so a top-up on an existing
            // stack still counts as a change.
            if (!ItemStack.matches(originals[i], slotView[i])) {
                inventory.setStackInSlot(OUTPUT_SLOTS[i], slotView[i])
            }
        }

        when (result) {
            InsertResult.BLOCKED -> BrecherCultivation.LOGGER.warn(
                "Voided ${remaining.count}x ${output.item} at $blockPos (no valid output slot)"
            )
            InsertResult.INTENTIONALLY_VOIDED -> if (ModConfig.isDebugLoggingEnabled) {
                BrecherCultivation.LOGGER.debug(
                    "Intentionally voided ${output.count}x ${output.item} at $blockPos"
                )
            }
            InsertResult.INSERTED -> { /* fully placed */ }
        }
    }
    
    /**
     * Nothing happens while charges remain. An item that is not a registered fertilizer is left in
     * the slot.
     */
    private fun checkFertilizer() {
        if (fertilizerCharges > 0) return

        val fertilizer = inventory.getStackInSlot(FERTILIZER_SLOT)
        if (fertilizer.isEmpty) return
        
        val data = FertilizerRegistry.getFertilizer(fertilizer.item)
        if (data != null) {
            activeFertilizer = data
            // Charges equal the fertilizer's duration, and one item from the slot is used per
            // activation.
            fertilizerCharges = data.duration
            fertilizer.shrink(1)
        }
    }

    private fun consumeFertilizerCharge() {
        if (fertilizerCharges > 0) {
            fertilizerCharges--
            if (fertilizerCharges == 0) {
                activeFertilizer = null
            }
        }
    }
    
    /**
     * Gets the growth stage for model rendering.
     * 
     * @param recipe The active recipe
     * @return growthTicks * 4 / growth time of the recipe
     */
    private fun getGrowthStage(recipe: CultivationRecipe): Int {
        if (recipe.growthTime == 0) return 0 // Avoid division by zero
        // This gives 0 to 4. For example, 150 of 200 ticks gives 600 / 200 = 3. The value 4 is
        // reached only at completion.
        return (growthTicks * 4) / recipe.growthTime
    }
    
    /**
     * Returns the recipe for the current soil and seed, using the cached entry
     * while it still matches, and caching a fresh lookup otherwise.
     */
    private fun getValidatedCachedRecipe(): CultivationRecipe? {
        val soil = inventory.getStackInSlot(SOIL_SLOT)
        val seed = inventory.getStackInSlot(SEED_SLOT)

        // Both inputs are required; a cache entry is only valid for the
        // recipe generation it was created in.
        if (soil.isEmpty || seed.isEmpty) {
            return null
        }

        val currentGeneration = recipeGeneration
        val cached = cachedRecipeEntry
        // The cache entry must match both input items and the current recipe generation.
        if (cached != null && cached.matches(soil.item, seed.item, currentGeneration)) {
            // Cache hit (valid for both server and client)
            return cached.value
        }

        // Cache miss or invalid - find and cache new recipe
        val newRecipe = RecipeRegistry.findRecipe(soil, seed)
        cachedRecipeEntry = RecipeCacheEntry(soil.item, seed.item, currentGeneration, newRecipe)

        return newRecipe
    }

    /**
     * Compares the persisted recipe signature with the current recipe's signature and
     * resets growth state when they disagree. Skipped unless forced, pending, or the
     * recipe generation has changed since the last reconciliation.
     */
    private fun applyRecipeSemanticReconciliation(
        recipe: CultivationRecipe?,
        registryAccess: HolderLookup.Provider,
        forceSemanticProof: Boolean = false
    ): RecipeSignatureReconciliation? {
        val currentGeneration = recipeGeneration
        // Reconciliation is skipped only when it is not forced, nothing is pending, and the recipe
        // generation is unchanged since the last run. Recipe reloads and loads therefore always
        // recheck.
        if (
            !forceSemanticProof &&
            !signatureReconciliationPending &&
            lastSignatureRecipeGeneration == currentGeneration
        ) return null

        val currentSignature = if (recipe != null) {
            computeRecipeSemanticSignature(recipe, registryAccess)
        } else {
            null
        }
        val reconciliation = reconcileRecipeSemanticSignature(
            persistedRecipeSemanticSignature,
            currentSignature,
            currentGrowthTime,
            recipe?.growthTime,
        )
        persistedRecipeSemanticSignature = reconciliation.signature
        signatureReconciliationPending = false
        lastSignatureRecipeGeneration = currentGeneration

        // A signature mismatch discards progress and any pending harvest, so output rolled under
        // an old recipe is never delivered.
        if (reconciliation.clearGrowth) {
            growthTicks = 0
            currentGrowthTime = 0
            pendingHarvestOutputs = null
            wasGrowing = false
        }
        return reconciliation
    }

    /**
     * Gets the growth progress as a percentage (0.0 to 1.0)
     */
    fun getGrowthProgress(): Float {
        val soil = inventory.getStackInSlot(SOIL_SLOT)
        val seed = inventory.getStackInSlot(SEED_SLOT)
        
        // If no items in slots, progress should be 0
        if (soil.isEmpty || seed.isEmpty) {
            return 0f
        }
        
        // Prefer the synced growth time
        if (currentGrowthTime > 0) {
            // The synced growth time is preferred. The recipe is only used when no cycle has been
            // recorded yet.
            return growthTicks.toFloat() / currentGrowthTime.toFloat()
        } else {
            // Fall back to the recipe's growth time
            val recipe = getValidatedCachedRecipe() ?: return 0f
            val progress = growthTicks.toFloat() / recipe.growthTime.toFloat()
            
            // Log when getting suspicious values
            // Log growth progress every 100 seconds as debug information
            if (level != null && level!!.gameTime.mod(2000L) == 0L && growthTicks > 0) {
                if (progress > 0.9f) {
                    BrecherCultivation.LOGGER.debug("Growth progress: ticks=$growthTicks, time=$currentGrowthTime, progress=$progress")
                }
            }
            
            return progress
        }
    }

    fun getGrowthComparatorSignal(): Int = growthComparatorSignal(
        growthTicks,
        currentGrowthTime
    )
    
    private fun syncToClient() {
        val level = level ?: return
        
        if (!level.isClientSide) {
            // Push the block entity data to clients.
            level.sendBlockUpdated(worldPosition, blockState, blockState, 3)
        }
    }
    
    private fun canStackWith(current: ItemStack, toAdd: ItemStack): Boolean {
        if (current.isEmpty) return true
        if (!ItemStack.isSameItemSameComponents(current, toAdd)) return false
        return current.count + toAdd.count <= current.maxStackSize
    }
    
    fun dropInventory() {
        val level = level ?: return
        if (level.isClientSide) return

        // Break drops can be claimed only once. Pending harvest outputs are handed out with the
        // inventory and then cleared, so a second call drops nothing.
        val inventoryStacks = List(inventory.slots) { inventory.getStackInSlot(it) }
        val claim = claimChamberBreakDrops(
            breakDropsClaimed,
            inventoryStacks,
            pendingHarvestOutputs,
        )
        if (!claim.claimed) return

        breakDropsClaimed = true
        pendingHarvestOutputs = null
        for (drop in claim.drops) {
            if (!drop.isEmpty) {
                Containers.dropItemStack(
                    level,
                    worldPosition.x + 0.5,
                    worldPosition.y + 0.5,
                    worldPosition.z + 0.5,
                    drop,
                )
            }
        }
    }
    
    // Item handler for capabilities with filter support
    private val topHandler: RangedWrapper by lazy {
        // Wrapped range 1 to 3 is end-exclusive, so this covers slots 1 (seed) and 2 (fertilizer).
        // Wrapper index 0 is slot 1.
        object : RangedWrapper(inventory, 1, 3) { // Slots 1-2 (seed, fertilizer)
            override fun extractItem(slot: Int, amount: Int, simulate: Boolean): ItemStack {
                return ItemStack.EMPTY // Don't allow extraction from top
            }
            
            override fun insertItem(slot: Int, stack: ItemStack, simulate: Boolean): ItemStack {
                // Slot 1 is seed (index 0), slot 2 is fertilizer (index 1)
                val actualSlot = slot + 1

                // The fertilizer slot accepts nothing while the fertilizer system
                // is disabled; the stack is handed back untouched.
                if (actualSlot == FERTILIZER_SLOT && !ModConfig.isFertilizerSystemEnabled) {
                    return stack
                }

                return super.insertItem(slot, stack, simulate)
            }

            override fun isItemValid(slot: Int, stack: ItemStack): Boolean {
                // Mirrors the guard in insertItem.
                val actualSlot = slot + 1
                if (actualSlot == FERTILIZER_SLOT && !ModConfig.isFertilizerSystemEnabled) {
                    return false
                }
                return super.isItemValid(slot, stack)
            }
        }
    }
    
    private val sideHandler: RangedWrapper by lazy {
        // Soil can be inserted from the sides through the inventory's validity check, but never
        // extracted.
        object : RangedWrapper(inventory, 0, 1) { // Slot 0 only (soil)
            override fun extractItem(slot: Int, amount: Int, simulate: Boolean): ItemStack {
                return ItemStack.EMPTY // Don't allow extraction from sides
            }
        }
    }
    
    private val bottomHandler: FilteredOutputHandler by lazy {
        FilteredOutputHandler(this, inventory)
    }
    
    // Combined handler for unsided access.
    // Blocks insertion into output slots; extraction is only allowed from output slots.
    private val combinedHandler: IItemHandler by lazy {
        object : IItemHandler {
            override fun getSlots(): Int = inventory.slots

            override fun getStackInSlot(slot: Int): ItemStack = inventory.getStackInSlot(slot)

            override fun getSlotLimit(slot: Int): Int = inventory.getSlotLimit(slot)

            override fun isItemValid(slot: Int, stack: ItemStack): Boolean = inventory.isItemValid(slot, stack)

            override fun insertItem(slot: Int, stack: ItemStack, simulate: Boolean): ItemStack {
                // Don't allow external insertion into output slots (3-10)
                if (slot in OUTPUT_SLOT_1..OUTPUT_SLOT_8) {
                    return stack
                }
                return inventory.insertItem(slot, stack, simulate)
            }

            override fun extractItem(slot: Int, amount: Int, simulate: Boolean): ItemStack {
                // Only output slots can be extracted from, through the bottom handler.
                if (slot !in OUTPUT_SLOT_1..OUTPUT_SLOT_8) {
                    return ItemStack.EMPTY
                }
                // The index is passed relative to OUTPUT_SLOT_1, so slot 3 becomes 0 and slot 10
                // becomes 7.
                return bottomHandler.extractItem(
                    slot - OUTPUT_SLOT_1,
                    amount,
                    simulate
                )
            }
        }
    }

    fun getItemHandler(side: Direction?): IItemHandler? {
        return when (side) {
            null -> combinedHandler
            Direction.UP -> topHandler
            Direction.DOWN -> bottomHandler
            else -> sideHandler
        }
    }

    override fun saveAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.saveAdditional(tag, registries)
        tag.put("Inventory", inventory.serializeNBT(registries))
        tag.putInt("GrowthTicks", growthTicks)
        tag.putInt("CurrentGrowthTime", currentGrowthTime)
        tag.putBoolean("IsGrowing", isGrowing)
        tag.putBoolean("WasGrowing", wasGrowing)
        // Missing writes no key. Corrupt writes an empty array so the key is still present on
        // reload, unlike Missing.
        when (val signature = persistedRecipeSemanticSignature) {
            PersistedRecipeSemanticSignature.Missing -> {}
            PersistedRecipeSemanticSignature.Corrupt ->
                tag.putByteArray(RECIPE_SEMANTIC_SIGNATURE_TAG, ByteArray(0))
            is PersistedRecipeSemanticSignature.Valid ->
                tag.putByteArray(RECIPE_SEMANTIC_SIGNATURE_TAG, signature.signature.toByteArray())
        }
        // More than 512 pending stacks aborts the save instead of writing data that loading would
        // discard.
        pendingHarvestOutputs?.let { pending ->
            val indices = pendingHarvestIndicesOrNull(pending.size) ?: throw IllegalStateException(
                "Pending harvest at $blockPos contains ${pending.size} stacks, " +
                    "exceeding the legal maximum of 512"
            )
            tag.putBoolean(HAS_PENDING_HARVEST_TAG, true)
            val list = ListTag()
            indices.forEach { index ->
                val stack = pending[index]
                // Empty stacks are not saved. Loading filters them out as well.
                if (!stack.isEmpty) list.add(stack.save(registries))
            }
            tag.put(PENDING_HARVEST_OUTPUTS_TAG, list)
        }
        activeFertilizer?.let {
            tag.putString("FertilizerId", it.id.toString())
            tag.putInt("FertilizerCharges", fertilizerCharges)
        }
        // Save filter data
        tag.putByteArray("OutputSlotStates", outputSlotStates)
        
        // Save ghost items
        val ghostList = ListTag()
        ghostItems.forEachIndexed { index, stack ->
            if (stack != null && !stack.isEmpty) {
                val ghostTag = CompoundTag()
                ghostTag.putInt("Slot", index)
                ghostTag.put("Item", stack.save(registries))
                ghostList.add(ghostTag)
            }
        }
        if (!ghostList.isEmpty()) {
            tag.put("GhostItems", ghostList)
        }
        
        // Save recipe filter settings
        recipeFilterSettings.saveToNbt(tag, registries)
    }
    
    override fun loadAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.loadAdditional(tag, registries)
        val inventoryTag = tag.getCompound("Inventory")
        val persistedInventorySize = when {
            // A save without an integer size is treated as the current size. Other sizes are
            // forced to 11 before deserializing.
            inventoryTag.contains("Size", Tag.TAG_INT.toInt()) -> inventoryTag.getInt("Size")
            else -> INVENTORY_SIZE
        }
        if (persistedInventorySize != INVENTORY_SIZE) {
            BrecherCultivation.LOGGER.warn(
                "Normalizing CultivationChamber inventory size from $persistedInventorySize " +
                    "to $INVENTORY_SIZE at $worldPosition",
            )
        }
        inventory.deserializeNBT(
            registries,
            withFixedInventorySize(inventoryTag, INVENTORY_SIZE),
        )
        growthTicks = tag.getInt("GrowthTicks")
        currentGrowthTime = tag.getInt("CurrentGrowthTime")
        isGrowing = tag.getBoolean("IsGrowing")
        wasGrowing = tag.getBoolean("WasGrowing")
        pendingHarvestOutputs = if (tag.getBoolean(HAS_PENDING_HARVEST_TAG)) {
            val list = tag.getList(PENDING_HARVEST_OUTPUTS_TAG, Tag.TAG_COMPOUND.toInt())
            // A pending list over 512 entries is dropped with a warning, and the chamber rolls
            // again at the next harvest.
            val indices = pendingHarvestIndicesOrNull(list.size)
            if (indices == null) {
                BrecherCultivation.LOGGER.warn(
                    "Discarding corrupted pending harvest with ${list.size} stacks at $worldPosition " +
                        "(maximum is 512)"
                )
                null
            } else {
                indices.mapNotNull { index ->
                    ItemStack.parse(registries, list.getCompound(index))
                        .filter { !it.isEmpty }
                        .orElse(null)
                }
            }
        } else {
            null
        }
        val hasRecipeSemanticSignature = tag.contains(RECIPE_SEMANTIC_SIGNATURE_TAG)
        val recipeSemanticSignature = tag.takeIf {
            hasRecipeSemanticSignature && it.contains(RECIPE_SEMANTIC_SIGNATURE_TAG, Tag.TAG_BYTE_ARRAY.toInt())
        }?.getByteArray(RECIPE_SEMANTIC_SIGNATURE_TAG)
        persistedRecipeSemanticSignature = parsePersistedRecipeSemanticSignature(
            hasRecipeSemanticSignature,
            recipeSemanticSignature,
        )
        // After a load the generation that produced the saved signature is unknown, so the next
        // tick must reconcile.
        signatureReconciliationPending = true
        lastSignatureRecipeGeneration = -1L
        
        if (tag.contains("FertilizerId")) {
            val fertId = tag.getString("FertilizerId")
            activeFertilizer = FertilizerRegistry.getFertilizerById(fertId)
            fertilizerCharges = tag.getInt("FertilizerCharges")
        } else {
            activeFertilizer = null
            fertilizerCharges = 0
        }
        
        // Load filter data
        outputSlotStates = tag.getByteArray("OutputSlotStates").let { states ->
            if (states.size == 8) states else ByteArray(8) { OutputSlotState.NORMAL.ordinal.toByte() }
        }
        
        // Load ghost items
        ghostItems.fill(null)
        if (tag.contains("GhostItems")) {
            val ghostList = tag.getList("GhostItems", Tag.TAG_COMPOUND.toInt())
            for (i in 0 until ghostList.size) {
                val compound = ghostList.getCompound(i)
                val slot = compound.getInt("Slot")
                // Entries for slots outside 0 to 7 are ignored.
                if (slot in 0..7) {
                    val decodedItem = ItemStack.parse(registries, compound.getCompound("Item")).orElse(null)
                    ghostItems[slot] = normalizedGhostItem(decodedItem)
                }
            }
        }
        
        // Load recipe filter settings
        recipeFilterSettings.loadFromNbt(tag, registries)
    }
    
    // Sync data to client when block updates
    override fun getUpdateTag(registries: HolderLookup.Provider): CompoundTag {
        val tag = super.getUpdateTag(registries)
        // The update tag carries the full saved state, including the inventory, so the client can
        // render and predict from it.
        saveAdditional(tag, registries)
        return tag
    }
    
    /** On the client, rebuilds the recipe cache from the synced inventory. */
    private fun refreshClientCachedRecipe() {
        level?.let { lvl -> if (lvl.isClientSide) getValidatedCachedRecipe() }
    }

    override fun handleUpdateTag(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.handleUpdateTag(tag, registries)
        loadAdditional(tag, registries)
        refreshClientCachedRecipe()

        // Align the client prediction baseline once with freshly synced authority.
        level?.let { lvl ->
            if (lvl.isClientSide) {
                // The prediction restarts from the synced value on the next client tick.
                clientGrowthStart = -1L
                lastSyncedGrowthTicks = growthTicks
            }
        }
    }
    
    override fun getUpdatePacket(): ClientboundBlockEntityDataPacket? {
        return ClientboundBlockEntityDataPacket.create(this)
    }
    
    override fun onDataPacket(net: Connection, pkt: ClientboundBlockEntityDataPacket, lookupProvider: HolderLookup.Provider) {
        // Packet updates take the same path as update tags, so the client cache and prediction
        // baseline are refreshed in both cases.
        handleUpdateTag(pkt.tag, lookupProvider)
    }
    
    // Accessors for GUI/Renderer
    fun getSoil(): ItemStack = inventory.getStackInSlot(SOIL_SLOT)
    fun getSeed(): ItemStack = inventory.getStackInSlot(SEED_SLOT)
    /**
     * This is false while the fertilizer system is disabled, even if charges remain.
     */
    fun hasFertilizer(): Boolean =
        ModConfig.isFertilizerSystemEnabled && activeFertilizer != null && fertilizerCharges > 0

    fun getContainerData(): ContainerData = dataAccess
    
    // Filter management methods
    fun getOutputSlotState(index: Int): OutputSlotState {
        require(index in 0..7) { "Output slot index must be 0-7, got $index" }
        return OutputSlotState.fromOrdinal(outputSlotStates[index].toInt())
    }
    
    fun setOutputSlotState(index: Int, state: OutputSlotState) {
        require(index in 0..7) { "Output slot index must be 0-7, got $index" }
        outputSlotStates[index] = state.ordinal.toByte()
        setChanged()
        syncToClient()
    }
    
    fun getGhostItem(index: Int): ItemStack? {
        require(index in 0..7) { "Output slot index must be 0-7, got $index" }
        // A copy is returned, so callers cannot change the stored ghost item.
        return ghostItems[index]?.copy()
    }
    
    fun setGhostItem(index: Int, item: ItemStack?) {
        require(index in 0..7) { "Output slot index must be 0-7, got $index" }
        ghostItems[index] = normalizedGhostItem(item)
        setChanged()
        syncToClient()
    }
    
    /**
     * Gets the current recipe key for the active inputs
     */
    fun getCurrentRecipeKey(): Long? {
        val soil = inventory.getStackInSlot(SOIL_SLOT)
        val seed = inventory.getStackInSlot(SEED_SLOT)
        
        if (soil.isEmpty || seed.isEmpty) return null
        
        return RecipeRegistry.packKey(soil.item, seed.item)
    }
    
    /**
     * Toggles whether an output item is disabled for the current recipe
     * @param outputItem The resource location of the output item to toggle
     * @return true if the item is now disabled, false if enabled
     */
    fun toggleRecipeOutputDisabled(outputItem: ResourceLocation): Boolean {
        val recipeKey = getCurrentRecipeKey() ?: return false
        
        val soil = inventory.getStackInSlot(SOIL_SLOT)
        val seed = inventory.getStackInSlot(SEED_SLOT)
        
        // Validate that the output item is part of the current recipe
        val recipe = RecipeRegistry.findRecipe(soil, seed) ?: return false
        val isValidOutput = recipe.outputs.any { recipeOutput ->
            BuiltInRegistries.ITEM.getKey(recipeOutput.stack.item) == outputItem
        }
        
        if (!isValidOutput) {
            BrecherCultivation.LOGGER.warn("Rejected invalid output toggle request for $outputItem - not part of current recipe")
            return false
        }
        
        val soilRL = BuiltInRegistries.ITEM.getKey(soil.item)
        val seedRL = BuiltInRegistries.ITEM.getKey(seed.item)
        
        val isCurrentlyDisabled = recipeFilterSettings.isOutputDisabled(recipeKey, outputItem)
        recipeFilterSettings.setOutputDisabledWithContext(
            soilRL,
            seedRL,
            recipeKey,
            outputItem,
            !isCurrentlyDisabled
        )
        
        setChanged()
        syncToClient()
        
        return !isCurrentlyDisabled
    }
    
    /**
     * Checks if bonemeal can be applied to this chamber
     */
    fun canAcceptBonemeal(): Boolean {
        val recipe = getValidatedCachedRecipe() ?: return false
        // currentGrowthTime stays 0 until the server has processed the recipe once, so bonemeal is
        // refused before that and after completion.
        return currentGrowthTime > 0 && growthTicks < recipe.growthTime
    }
    
    /**
     * Checks if growth is complete and ready for harvest
     */
    fun isFullyGrown(): Boolean {
        // This is false while currentGrowthTime is 0, so an unstarted chamber never counts as
        // grown.
        return growthTicks >= currentGrowthTime && currentGrowthTime > 0
    }
    
    /**
     * Applies bonemeal growth boost (configured fraction of total growth time)
     * @return true if bonemeal was successfully applied
     */
    fun applyBonemeal(): Boolean {
        if (!canAcceptBonemeal()) return false
        
        // Example: growth time 1200 with 0.25 gives 300 ticks, and at least 1. The result is
        // capped at completion, so bonemeal itself never triggers a harvest.
        val bonemealGrowth = (currentGrowthTime * BONEMEAL_PROGRESS_PERCENT).toInt().coerceAtLeast(1)
        growthTicks = min(growthTicks + bonemealGrowth, currentGrowthTime)
        
        setChanged()
        syncToClient()
        
        return true
    }
    
    /**
     * Gets the block that this chamber renders as.
     * @return ResourceLocation of the block to render (e.g., minecraft:stone)
     */
    fun getRenderBlock(): ResourceLocation? {
        val recipe = getValidatedCachedRecipe()
        return recipe?.renderBlock
    }
    
    /**
     * Gets the render scale for the current recipe
     */
    fun getRenderScale(): RenderScale? {
        val recipe = getValidatedCachedRecipe()
        return recipe?.renderScale
    }
    
    /**
     * Creates a menu that stays synced with this block entity.
     */
    override fun createMenu(containerId: Int, playerInventory: Inventory, player: Player): AbstractContainerMenu? {
        val level = level ?: return null
        val access = ContainerLevelAccess.create(level, blockPos)
        return CultivationChamberMenu(containerId, playerInventory, this, access)
    }

    override fun getDisplayName(): Component = Component.translatable("block.brecher_cultivation.cultivation_chamber")
}
