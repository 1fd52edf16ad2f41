/*
 * Tests the chamber's rules one by one on fresh fixture worlds: how a harvest is routed into the 8
 * output slots, which slots each item handler and the generic SidedItemHandler expose, what
 * shift-clicks, pickups and swaps may take from keep-stock slots, how recipe filters save and
 * load, how recipe signatures decide whether growth survives, how loading normalises saved data,
 * and the comparator arithmetic. Each test builds its own ChamberWorld through ChamberFixture and
 * reads the outputs through outs. Fixture fill writes chamber slot 3 plus the output index, so
 * output 0 is both inventory slot 3 and menu slot 3.
 */
package net.galvalor.brecher_cultivation

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import net.minecraft.core.Direction
import net.minecraft.core.RegistryAccess
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.ListTag
import net.minecraft.nbt.StringTag
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.block.entity.BlockEntity
import net.galvalor.brecher_cultivation.ChamberFixture.fill
import net.galvalor.brecher_cultivation.ChamberFixture.outs
import net.galvalor.brecher_cultivation.ChamberFixture.saved
import net.galvalor.brecher_cultivation.blockentity.PersistedRecipeSemanticSignature
import net.galvalor.brecher_cultivation.blockentity.PersistedRecipeSemanticSignature.Corrupt
import net.galvalor.brecher_cultivation.blockentity.PersistedRecipeSemanticSignature.Missing
import net.galvalor.brecher_cultivation.blockentity.PersistedRecipeSemanticSignature.Valid
import net.galvalor.brecher_cultivation.blockentity.RecipeSemanticSignature
import net.galvalor.brecher_cultivation.blockentity.growthComparatorSignal
import net.galvalor.brecher_cultivation.blockentity.outputComparatorSignal
import net.galvalor.brecher_cultivation.blockentity.outputSlotFullness
import net.galvalor.brecher_cultivation.blockentity.parsePersistedRecipeSemanticSignature
import net.galvalor.brecher_cultivation.blockentity.reconcileRecipeSemanticSignature
import net.galvalor.brecher_cultivation.filter.OutputSlotState.KEEP_STOCK
import net.galvalor.brecher_cultivation.filter.OutputSlotState.NORMAL
import net.galvalor.brecher_cultivation.filter.RecipeFilterSettings
import net.galvalor.brecher_cultivation.recipe.RecipeRegistry
import net.galvalor.brecher_cultivation.util.SidedItemHandler

class ChamberRulesTest {
    /**
     * The item id the recipe filter uses for apples, toggled to disable and re-enable the apple
     * output.
     */
    private val apple = BuiltInRegistries.ITEM.getKey(Items.APPLE)
    /**
     * Four full iron stacks as outs prints them, for the outputs fill leaves untouched.
     */
    private val iron = List(4) { "64 iron_ingot" }.joinToString()

    @Test
    fun `harvest routing merges, skips disabled outputs, fills matches first, tops up keep stock, and is all or nothing`() {
        // Mud with beetroot seeds rolls 8 stacks of 64 sticks every 10 ticks, which exactly fills
        // the 8 empty outputs.
        val sticks = ChamberFixture.world()
        sticks.plant(Items.MUD, Items.BEETROOT_SEEDS)
        sticks.tick(10)
        assertEquals(List(8) { "64 stick" }.joinToString(), sticks.outs())

        val w = ChamberFixture.world()
        w.plant(Items.MOSS_BLOCK, Items.POTATO)
        // Outputs 0 to 6 are full of iron and apple is disabled, so the 2 potatoes fit in output 7
        // and the harvest goes through.
        w.fill(0..6)
        w.chamber.toggleRecipeOutputDisabled(apple)
        w.tick(20)
        assertEquals("64 iron_ingot, 64 iron_ingot, 64 iron_ingot, $iron, 2 potato", w.outs())
        w.chamber.toggleRecipeOutputDisabled(apple)
        // Output 0 holds 1 apple on keep stock, output 1 is empty and output 2 has 63 potatoes.
        // Expected: the apple merges into output 0, one potato tops output 2 up to 64, the other
        // merges into output 7's 2 potatoes, and output 1 stays empty because stacks that match
        // are filled first.
        w.fill(0..0, Items.APPLE, 1)
        w.fill(1..1, Items.AIR)
        w.fill(2..2, Items.POTATO, 63)
        w.chamber.setOutputSlotState(0, KEEP_STOCK)
        w.tick(20)
        assertEquals("2 apple, -, 64 potato, $iron, 3 potato", w.outs())
        w.chamber.setOutputSlotState(0, NORMAL)
        // All 8 outputs hold 63 potatoes: the potatoes would fit but the apple has no free slot,
        // so nothing is delivered at all.
        w.fill(0..7, Items.POTATO, 63)
        w.tick(20)
        assertEquals(List(8) { "63 potato" }.joinToString(), w.outs())
    }

    @Test
    fun `the output handler and the sided handlers expose only their own slots`() {
        val w = ChamberFixture.world()
        w.fill(0..0, Items.APPLE, 5)
        w.chamber.setOutputSlotState(0, KEEP_STOCK)
        // Handler for the bottom face; it exposes the 8 outputs.
        val bottom = w.handler(Direction.DOWN)
        // Both pulls are simulated from a keep-stock slot of 5 apples: asking for 2 gives 2,
        // asking for 64 gives 4 because the last apple stays.
        val simulated = listOf(bottom.extractItem(0, 2, true).count, bottom.extractItem(0, 64, true).count)
        assertEquals(listOf(8, 2, 4), listOf(bottom.slots) + simulated)
        // The bottom face takes no inserts, so the one apple comes back.
        assertEquals(1, bottom.insertItem(1, ItemStack(Items.APPLE), false).count)
        assertFalse(bottom.isItemValid(1, ItemStack(Items.APPLE)))
        // Index 8 is past the 8 exposed slots and throws instead of returning an empty stack.
        assertFailsWith<IllegalArgumentException> { bottom.extractItem(8, 1, false) }
        // On the top face, slot 1 refuses bone meal while slot 0 takes seeds.
        assertFalse(w.handler(Direction.UP).isItemValid(1, ItemStack(Items.BONE_MEAL)))
        assertTrue(w.handler(Direction.UP).isItemValid(0, ItemStack(Items.WHEAT_SEEDS)))

        // Inserts go to slots 0 and 1 and extraction to slot 3; exposed indices run over both
        // lists, so index 2 is inventory slot 3, where output 0's apples are.
        val sided = SidedItemHandler(w.chamber.inventory, intArrayOf(0, 1), intArrayOf(3))
        // Index 3 lies past the 3 exposed slots and reads as limit 0 and an empty stack rather
        // than throwing.
        assertEquals(listOf(3, 99, 0), listOf(sided.slots, sided.getSlotLimit(2), sided.getSlotLimit(3)))
        assertEquals(Items.APPLE, sided.getStackInSlot(2).item)
        assertTrue(sided.getStackInSlot(3).isEmpty)
        // Glass is refused by the soil slot, and the extract-only index 2 refuses the apple, while
        // dirt goes into soil.
        assertEquals(1, sided.insertItem(0, ItemStack(Items.GLASS), false).count)
        assertEquals(1, sided.insertItem(2, ItemStack(Items.APPLE), false).count)
        assertTrue(sided.insertItem(0, ItemStack(Items.DIRT), false).isEmpty)
        assertFalse(sided.isItemValid(2, ItemStack(Items.APPLE)))
        assertTrue(sided.extractItem(0, 1, false).isEmpty)
        // This wrapper hands over all 5 apples even though output 0 is on keep stock, unlike the
        // bottom handler above.
        assertEquals(5, sided.extractItem(2, 64, false).count)
        assertEquals(Items.DIRT, w.chamber.getSoil().item)
        assertEquals("-, -, -, -, -, -, -, -", w.outs())
    }

    @Test
    fun `shift-clicks move only what fits and keep-stock slots never give their last item`() {
        val w = ChamberFixture.world()
        val menu = w.open()
        val inventory = w.player.inventory
        // Every player slot is full of iron except hotbar slot 8 with 60 apples, so moved apples
        // can only land there, and only 4 fit.
        repeat(36) { inventory.setItem(it, ItemStack(Items.IRON_INGOT, 64)) }
        inventory.setItem(8, ItemStack(Items.APPLE, 60))
        w.fill(0..1, Items.APPLE, 10)
        w.chamber.setOutputSlotState(0, KEEP_STOCK)
        // Output 0 gives just the 4 that fit; output 1 then finds no room and keeps its 10.
        menu.clicked(3, 0, ClickType.QUICK_MOVE, w.player)
        menu.clicked(4, 0, ClickType.QUICK_MOVE, w.player)
        assertEquals("6 apple, 10 apple, -, -, -, -, -, -", w.outs())
        assertEquals(64, inventory.getItem(8).count)
        // A keep-stock slot down to its last apple can't be picked up, so the cursor stays empty.
        w.fill(0..0, Items.APPLE, 1)
        menu.clicked(3, 0, ClickType.PICKUP, w.player)
        assertTrue(menu.carried.isEmpty)
        w.fill(0..0, Items.APPLE, 5)
        // Swaps output 0's 5 apples on keep stock with player slot 40: 4 go over and 1 stays.
        menu.clicked(3, 40, ClickType.SWAP, w.player)
        assertEquals(listOf(1, 4), listOf(w.chamber.inventory.getStackInSlot(3).count, inventory.getItem(40).count))
        // Dirt enters the soil slot through a side, and player slot 20 is emptied before
        // shift-clicking menu slot 0.
        w.insert(Direction.NORTH, Items.DIRT)
        inventory.setItem(20, ItemStack.EMPTY)
        menu.clicked(0, 0, ClickType.QUICK_MOVE, w.player)
        // After the shift-click the dirt is still in the soil slot and player slot 20 is still
        // empty.
        assertEquals(listOf(Items.DIRT, Items.AIR), listOf(w.chamber.getSoil().item, inventory.getItem(20).item))
    }

    @Test
    fun `recipe filters save as format 2, drop format 1 and unknown items, and keep at most 64 entries`() {
        val registries = RegistryAccess.BUILT_IN
        fun id(item: Item) = BuiltInRegistries.ITEM.getKey(item)
        // One saved filter entry: soil id, seed id and the disabled output ids as strings.
        fun entry(soil: String, seed: String, vararg outputs: String) = CompoundTag().apply {
            putString("Soil", soil)
            putString("Seed", seed)
            put("DisabledItems", ListTag().apply { outputs.forEach { add(StringTag.valueOf(it)) } })
        }
        // Fresh settings loaded from a tag carrying the given FilterVersion and these entries.
        fun load(version: Int, vararg entries: CompoundTag) = RecipeFilterSettings().apply {
            loadFromNbt(CompoundTag().apply {
                putInt("FilterVersion", version)
                put("RecipeFilters", ListTag().apply { entries.forEach(::add) })
            }, registries)
        }
        val key = RecipeRegistry.packKey(Items.DIRT, Items.WHEAT_SEEDS)
        val settings = RecipeFilterSettings()
        // Disables wheat for dirt with wheat seeds, then saves and reloads; exactly that one
        // output stays disabled.
        settings.setOutputDisabledWithContext(id(Items.DIRT), id(Items.WHEAT_SEEDS), key, id(Items.WHEAT), true)
        val tag = CompoundTag().also { settings.saveToNbt(it, registries) }
        assertEquals(2, tag.getInt("FilterVersion"))
        val reloaded = RecipeFilterSettings().apply { loadFromNbt(tag, registries) }
        assertEquals(setOf(id(Items.WHEAT)), reloaded.getDisabledOutputs(key))

        // The string that is not a valid id is dropped while wheat in the same entry is kept.
        val dirtWheat = entry("minecraft:dirt", "minecraft:wheat_seeds", "minecraft:wheat", "Not An Id")
        assertEquals(setOf(id(Items.WHEAT)), load(2, dirtWheat).getDisabledOutputs(key))
        // The same entry under version 1 loads nothing.
        assertTrue(load(1, dirtWheat).getDisabledOutputs(key).isEmpty())
        // An unknown soil item and an unparsable seed each drop their whole entry, so the save
        // holds only FilterVersion, with no empty RecipeFilters list.
        val unknown = load(2, entry("test:gone", "minecraft:wheat_seeds", "x:y"), entry("minecraft:dirt", "??", "x:y"))
        val unknownSaved = CompoundTag().also { unknown.saveToNbt(it, registries) }
        assertEquals(CompoundTag().apply { putInt("FilterVersion", 2) }, unknownSaved)

        // 65 distinct soil and seed pairs from raw item ids: it = 1 gives ids 2 and 1, it = 40
        // gives 1 and 2, it = 65 gives 26 and 2.
        val items = (1..65).map { Item.byId(it % 40 + 1) to Item.byId(it / 40 + 1) }
        val entries = items.map { (soil, seed) -> entry(id(soil).toString(), id(seed).toString(), "minecraft:apple") }
        val full = RecipeFilterSettings()
        items.forEach { (soil, seed) ->
            full.setOutputDisabledWithContext(id(soil), id(seed), RecipeRegistry.packKey(soil, seed), apple, true)
        }
        // Both settings filled one by one and a load of 65 saved entries keep just 64: the first
        // pair, added earliest, is the one dropped, so the list is one false followed by 64 true.
        for (loaded in listOf(full, load(2, *entries.toTypedArray()))) {
            val kept = items.map { (soil, seed) -> loaded.isOutputDisabled(RecipeRegistry.packKey(soil, seed), apple) }
            assertEquals(listOf(false) + List(64) { true }, kept)
        }
    }

    @Test
    fun `recipe signatures keep progress only for an unchanged recipe`() {
        // Two distinct signatures from two different 32-byte digests.
        val a = RecipeSemanticSignature.fromDigest(ByteArray(32))
        val b = RecipeSemanticSignature.fromDigest(ByteArray(32) { 1 })
        // The third argument is fixed at 100 and the fourth defaults to 100; each case returns the
        // signature to keep, whether growth clears and whether the saved form is rewritten.
        fun reconcile(persisted: PersistedRecipeSemanticSignature, current: RecipeSemanticSignature?, time: Int? = 100) =
            reconcileRecipeSemanticSignature(persisted, current, 100, time)
                .let { listOf(it.signature, it.clearGrowth, it.healLegacy) }
        // Nothing saved and no current signature: nothing changes.
        assertEquals(listOf(Missing, false, false), reconcile(Missing, null))
        // No saved signature but the same times: growth stays and the current signature gets
        // written.
        assertEquals(listOf(Valid(a), false, true), reconcile(Missing, a))
        // Without a saved signature, a fourth argument of 200 against 100 clears growth.
        assertEquals(listOf(Valid(a), true, true), reconcile(Missing, a, 200))
        // A corrupt saved signature clears growth even when the times agree.
        assertEquals(listOf(Valid(a), true, true), reconcile(Corrupt, a))
        assertEquals(listOf(Valid(a), false, false), reconcile(Valid(a), a))
        // A different signature counts as a changed recipe and clears growth.
        assertEquals(listOf(Valid(b), true, true), reconcile(Valid(a), b))
        // With no current signature the result becomes Missing and growth clears.
        assertEquals(listOf(Missing, true, true), reconcile(Valid(a), null))
        // Absent gives Missing even without bytes; present with no bytes or 33 bytes gives
        // Corrupt; a signature's own bytes parse back to Valid.
        assertEquals(
            listOf(Missing, Corrupt, Corrupt, Valid(a)),
            listOf(null to false, null to true, ByteArray(33) to true, a.toByteArray() to true)
                .map { (bytes, present) -> parsePersistedRecipeSemanticSignature(present, bytes) },
        )
    }

    @Test
    fun `loading normalises the inventory to 11 slots and drops a pending harvest over 512 stacks`() {
        val w = ChamberFixture.world()
        val registries = w.level.registryAccess()
        // Rewrites a saved tag with the given inventory size, 3 apples in slot 10 and
        // pendingStacks pending sticks, then loads it and saves it again.
        fun reload(inventorySize: Int, pendingStacks: Int): CompoundTag {
            val tag = w.saved()
            tag.getCompound("Inventory").apply {
                putInt("Size", inventorySize)
                val apples = ItemStack(Items.APPLE, 3).save(registries) as CompoundTag
                put("Items", ListTag().apply { add(apples.apply { putInt("Slot", 10) }) })
            }
            tag.putBoolean("HasPendingHarvest", true)
            val pending = ListTag().apply { repeat(pendingStacks) { add(ItemStack(Items.STICK).save(registries)) } }
            tag.put("PendingHarvestOutputs", pending)
            val loaded = BlockEntity.loadStatic(w.pos, w.level.getBlockState(w.pos), tag, registries)!!
            return loaded.saveWithFullMetadata(registries)
        }
        // Both a smaller and a larger size come back as 11 with the slot-10 apples kept; 512
        // pending stacks survive and 513 are dropped entirely, not trimmed.
        for ((size, pending) in listOf(9 to 512, 20 to 513)) {
            val loaded = reload(size, pending)
            assertEquals(11, loaded.getCompound("Inventory").getInt("Size"))
            val items = loaded.getCompound("Inventory").getList("Items", 10)
            assertEquals("3 minecraft:apple", ItemStack.parse(registries, items.getCompound(0)).get().toString())
            assertEquals(if (pending == 512) 512 else 0, loaded.getList("PendingHarvestOutputs", 10).size)
        }
    }

    @Test
    fun `comparator signals scale growth and average output fullness to 0 to 15`() {
        // Worked values: 100 of 200 gives 7, 1 of 200 still gives 1, 200 and 300 of 200 both give
        // 15, and a total of 0 gives 0.
        assertEquals(
            listOf(0, 1, 7, 15, 15, 0),
            listOf(0 to 200, 1 to 200, 100 to 200, 200 to 200, 300 to 200, 5 to 0)
                .map { growthComparatorSignal(it.first, it.second) },
        )
        // Fullness is count over the smaller of slot limit and stack size: 8 of min(64, 16) = 16
        // is 0.5, 16 of min(99, 64) = 64 is 0.25.
        assertEquals(
            listOf(0.5f, 0f, 0.25f),
            listOf(outputSlotFullness(8, 64, 16), outputSlotFullness(0, 64, 64), outputSlotFullness(16, 99, 64)),
        )
        // An empty array or all zeros give 0, an average of 0.5 gives 8, full gives 15, and values
        // above 1 stay at 15.
        val fullness = listOf(floatArrayOf(), floatArrayOf(0f, 0f), floatArrayOf(1f, 0f), floatArrayOf(1f, 1f), floatArrayOf(2f))
        assertEquals(listOf(0, 0, 8, 15, 15), fullness.map(::outputComparatorSignal))
    }
}
