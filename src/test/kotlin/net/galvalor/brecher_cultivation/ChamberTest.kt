/*
 * Tests the chamber end to end against a booted server and connected client: menus opened from the
 * block, growth and harvest timing, slot rules for players and hoppers, the three packets, save
 * and load across recipe changes, client sync, comparator modes and drops on breaking.
 * ChamberFixture supplies a data pack with two fixed-roll recipes and shared helpers: world builds
 * a fresh ChamberWorld on that pack, outs prints the 8 outputs, fill writes chamber slots from 3
 * up, saved writes the block entity's full tag, and send hands payloads to the server. Checks
 * right after send show the server applies payloads at once, while the client copy catches up on a
 * later tick.
 */
package net.galvalor.brecher_cultivation

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotSame
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.RegistryAccess
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.block.BonemealableBlock
import net.minecraft.world.level.block.entity.BlockEntity
import net.neoforged.neoforge.network.PacketDistributor
import net.galvalor.brecher_cultivation.ChamberFixture.fill
import net.galvalor.brecher_cultivation.ChamberFixture.outs
import net.galvalor.brecher_cultivation.ChamberFixture.saved
import net.galvalor.brecher_cultivation.ChamberFixture.send
import net.galvalor.brecher_cultivation.blockentity.CultivationChamberBlockEntity
import net.galvalor.brecher_cultivation.example.ModLoader
import net.galvalor.brecher_cultivation.filter.OutputSlotState.KEEP_STOCK
import net.galvalor.brecher_cultivation.filter.OutputSlotState.NORMAL
import net.galvalor.brecher_cultivation.filter.OutputSlotState.VOID
import net.galvalor.brecher_cultivation.menu.CultivationChamberMenu
import net.galvalor.brecher_cultivation.network.CycleSlotStatePacket
import net.galvalor.brecher_cultivation.network.SetGhostItemPacket
import net.galvalor.brecher_cultivation.network.ToggleRecipeOutputPacket

/** Fixed-roll recipes: moss + potato gives 2 potatoes and 1 apple every 20 ticks; mud + beetroot seeds fills all outputs. */
internal object ChamberFixture {
    /**
     * Builds a cultivation recipe for moss block soil and potato seed with the given growth time
     * and outputs; the fill recipe swaps ids by text replacement.
     */
    fun recipe(time: Int, outputs: String) = """{"type": "brecher_cultivation:cultivation",
        "soil": {"item": "minecraft:moss_block"}, "seed": {"item": "minecraft:potato"}, "growth_time": $time,
        "outputs": [$outputs]}"""

    /**
     * Chance 1.0 and equal min and max rolls make each output fixed: out("potato", 2) always
     * yields 2 potatoes, out("stick", 8, 64) 8 stacks of 64.
     */
    private fun out(item: String, rolls: Int, count: Int = 1) =
        """{"item": {"id": "minecraft:$item", "count": $count}, "chance": 1.0, "min_rolls": $rolls, "max_rolls": $rolls}"""

    val potatoOutputs = out("potato", 2) + "," + out("apple", 1)

    /**
     * The fill recipe uses mud and beetroot seeds and grows in 10 ticks, giving enough sticks for
     * all 8 outputs.
     */
    val pack = TestBoot.dataPack(mapOf(
        "test/recipe/fast.json" to recipe(20, potatoOutputs),
        "test/recipe/fill.json" to recipe(10, out("stick", 8, 64))
            .replace("moss_block", "mud").replace("minecraft:potato", "minecraft:beetroot_seeds"),
    ))

    /**
     * Each call builds a new world on the same pack, so tests share no chamber.
     */
    fun world() = ChamberWorld(pack)

    /** The output slots as "2 potato, -, ...". */
    fun ChamberWorld.outs() = CultivationChamberBlockEntity.OUTPUT_SLOTS.joinToString {
        val stack = chamber.inventory.getStackInSlot(it)
        if (stack.isEmpty) "-" else "${stack.count} ${BuiltInRegistries.ITEM.getKey(stack.item).path}"
    }

    /**
     * Output i is chamber slot 3 + i, after soil, seed and fertilizer in 0 to 2; Items.AIR gives
     * an empty stack, which is how tests clear outputs.
     */
    fun ChamberWorld.fill(slots: IntRange = 0..7, item: Item = Items.IRON_INGOT, count: Int = 64) =
        slots.forEach { chamber.inventory.setStackInSlot(3 + it, ItemStack(item, count)) }

    /**
     * Full metadata also writes the block entity's id and position, so loadStatic can rebuild it
     * from this tag.
     */
    fun ChamberWorld.saved() = chamber.saveWithFullMetadata(level.registryAccess())

    fun send(vararg payloads: CustomPacketPayload) = payloads.forEach { PacketDistributor.sendToServer(it) }
}

class ChamberTest {
    private val apple = BuiltInRegistries.ITEM.getKey(Items.APPLE)

    @Test
    fun `a placed chamber opens its menu from the block entity and the client menu from the position`() {
        val w = ChamberFixture.world()
        // The server menu wraps the very block entity that opened it.
        assertSame(w.chamber, w.open().blockEntity)
        val clientMenu = w.client.player.containerMenu as CultivationChamberMenu
        // The client menu finds the client level's own copy by position, a separate object from
        // the server's.
        assertSame(w.client.level.getBlockEntity(w.pos), clientMenu.blockEntity)
        assertNotSame(w.chamber, clientMenu.blockEntity)
        assertTrue(clientMenu.stillValid(w.client.player))
        // A client without its copy of the chamber gets the fallback slots and a menu that closes.
        w.client.level.removeBlockEntity(w.pos)
        w.open()
        val fallback = w.client.player.containerMenu as CultivationChamberMenu
        assertNull(fallback.blockEntity)
        // The fallback still has every slot, but stillValid is false.
        assertEquals(CultivationChamberMenu.TOTAL_SLOTS, fallback.slots.size)
        assertFalse(fallback.stillValid(w.client.player))
    }

    @Test
    fun `growth advances every 10 ticks, harvests when all fits and a blocked harvest waits with its stacks`() {
        val w = ChamberFixture.world()
        w.plant(Items.DIRT, Items.WHEAT_SEEDS)
        // data[0] is growth ticks and data[1] the total, which is 1200 for dirt and wheat seeds.
        val data = w.chamber.getContainerData()
        // Growth steps in 10-tick chunks: 9 ticks still read 0, the tenth jumps to 10.
        w.tick(9)
        assertEquals(0, data[0])
        w.tick(1)
        assertEquals(listOf(10, 1200), listOf(data[0], data[1]))
        // At 1200 the harvest lands in output 0 as 1 or 2 wheat and growth restarts at 0.
        w.tick(1190)
        val wheat = w.chamber.inventory.getStackInSlot(3)
        assertTrue(wheat.`is`(Items.WHEAT) && wheat.count in 1..2, w.outs())
        assertEquals(0, data[0])
        // With all outputs full the next harvest can't fit, so its rolled stacks are saved as
        // pending.
        w.fill()
        w.tick(1200)
        val pending = w.saved().getList("PendingHarvestOutputs", 10)
        assertTrue(pending.isNotEmpty())
        // For 200 more ticks the pending list stays exactly the same, never rerolled, and growth
        // holds at the full 1200.
        repeat(20) {
            w.tick(10)
            assertEquals(pending, w.saved().getList("PendingHarvestOutputs", 10))
        }
        assertEquals(1200, data[0])
        // Freeing outputs 0 and 1 lets the pending stacks go out on the next step, exactly as
        // saved and in order; growth resets and the pending flag is no longer written.
        w.fill(0..1, Items.AIR)
        w.tick(10)
        val delivered = (0 until pending.size).map { w.chamber.inventory.getStackInSlot(3 + it).save(RegistryAccess.BUILT_IN) }
        assertEquals(pending, delivered)
        assertEquals(0, data[0])
        assertFalse(w.saved().contains("HasPendingHarvest"))
    }

    @Test
    fun `soil and seed take one valid item, outputs and the switched-off fertilizer take nothing`() {
        val w = ChamberFixture.world()
        val menu = w.open()
        // Clicks the given stack on the cursor onto a menu slot and returns what stays on the
        // cursor.
        fun place(slot: Int, item: Item, count: Int = 1): Int {
            menu.carried = ItemStack(item, count)
            menu.clicked(slot, 0, ClickType.PICKUP, w.player)
            return menu.carried.count
        }
        // Expected leftovers: soil refuses glass and takes 1 of 2 dirt, seed refuses glass and
        // takes the seeds, the switched-off fertilizer slot refuses bone meal, and an output
        // refuses wheat.
        assertEquals(listOf(1, 1, 1, 0, 1, 1), listOf(
            place(0, Items.GLASS), place(0, Items.DIRT, 2), place(1, Items.GLASS), place(1, Items.WHEAT_SEEDS),
            place(2, Items.BONE_MEAL), place(3, Items.WHEAT),
        ))
        val inventory = w.chamber.inventory
        assertEquals(listOf("1 minecraft:dirt", "1 minecraft:wheat_seeds", "0 minecraft:air", "0 minecraft:air"),
            (0..3).map { inventory.getStackInSlot(it).toString() })
        w.tick(10)
        val state = w.level.getBlockState(w.pos)
        // The block entity on its own would accept bone meal, but the block's check also needs the
        // fertilizer system, which the test config leaves off.
        assertTrue(w.chamber.canAcceptBonemeal())
        assertFalse((state.block as BonemealableBlock).isValidBonemealTarget(w.level, w.pos, state))
    }

    @Test
    fun `hoppers insert seeds on top and soil on the sides and pull outputs from the bottom by slot state`() {
        val w = ChamberFixture.world()
        // A side refuses seeds and takes only one of two dirt; the top refuses bone meal and takes
        // seeds.
        assertEquals(1, w.insert(Direction.NORTH, Items.WHEAT_SEEDS).count)
        assertEquals(1, w.insert(Direction.EAST, Items.DIRT, 2).count)
        assertEquals(1, w.insert(Direction.UP, Items.BONE_MEAL).count)
        assertEquals(0, w.insert(Direction.UP, Items.WHEAT_SEEDS).count)
        assertEquals(listOf(Items.DIRT, Items.WHEAT_SEEDS), listOf(w.chamber.getSoil().item, w.chamber.getSeed().item))
        val unsided = w.handler(null)
        // The unsided handler accepts nothing into an output and gives nothing from the soil slot.
        assertEquals(1, unsided.insertItem(3, ItemStack(Items.WHEAT), false).count)
        assertTrue(unsided.extractItem(0, 1, false).isEmpty)
        assertTrue(w.handler(Direction.NORTH).extractItem(0, 1, false).isEmpty)
        assertTrue(w.handler(Direction.UP).extractItem(0, 1, false).isEmpty)
        w.fill(0..2, Items.WHEAT)
        w.chamber.setOutputSlotState(1, VOID)
        w.chamber.setOutputSlotState(2, KEEP_STOCK)
        val bottom = w.handler(Direction.DOWN)
        // Bottom pulls by state: normal gives all 64, void gives 0 though it holds 64, keep stock
        // gives 63.
        assertEquals(listOf(64, 0, 63), (0..2).map { bottom.extractItem(it, 64, false).count })
        assertTrue(unsided.extractItem(4, 64, false).isEmpty)
        assertEquals("-, 64 wheat, 1 wheat, -, -, -, -, -", w.outs())
    }

    @Test
    fun `the cycle packet steps a slot through its states and harvests skip a void slot`() {
        val w = ChamberFixture.world()
        w.plant(Items.MOSS_BLOCK, Items.POTATO)
        w.open()
        val clientMenu = w.client.player.containerMenu as CultivationChamberMenu
        // Each cycle, followed by a tick, shows the client menu the next state: normal, void, keep
        // stock, normal, so four steps end on void.
        val seen = (1..4).map {
            send(CycleSlotStatePacket(w.pos, 0))
            w.tick(1)
            clientMenu.getOutputSlotState(0)
        }
        assertEquals(listOf(VOID, KEEP_STOCK, NORMAL, VOID), seen)
        assertEquals(VOID, w.chamber.getOutputSlotState(0))
        // With output 0 on void the harvest skips it and fills outputs 1 and 2.
        w.tick(20)
        assertEquals("-, 2 potato, 1 apple, -, -, -, -, -", w.outs())
    }

    @Test
    fun `ghost filters route outputs to matching slots and a matching void slot destroys them`() {
        val w = ChamberFixture.world()
        w.plant(Items.MOSS_BLOCK, Items.POTATO)
        w.open()
        // Outputs 0 and 1 both filter for apples, the 5-apple ghost included, and output 1 is
        // cycled to void.
        send(
            SetGhostItemPacket(w.pos, 0, ItemStack(Items.APPLE)), SetGhostItemPacket(w.pos, 1, ItemStack(Items.APPLE, 5)),
            CycleSlotStatePacket(w.pos, 1),
        )
        w.tick(20)
        // Potatoes skip both apple slots and land in output 2; the apple goes to the matching void
        // slot and is destroyed, so output 0 stays empty.
        assertEquals("-, -, 2 potato, -, -, -, -, -", w.outs())
        // An empty stack clears output 1's ghost at once; the slot stays void, so the next apple
        // lands in output 0 and the potatoes merge into output 2.
        send(SetGhostItemPacket(w.pos, 1, ItemStack.EMPTY))
        assertNull(w.chamber.getGhostItem(1))
        w.tick(20)
        assertEquals("1 apple, -, 4 potato, -, -, -, -, -", w.outs())
    }

    @Test
    fun `the toggle packet switches an output of the current recipe off and on again`() {
        val w = ChamberFixture.world()
        w.plant(Items.MOSS_BLOCK, Items.POTATO)
        w.open()
        val wheat = BuiltInRegistries.ITEM.getKey(Items.WHEAT)
        // Wheat is no output of this recipe; after toggling it the disabled set is still only
        // apple, as checked below.
        send(ToggleRecipeOutputPacket(w.pos, apple), ToggleRecipeOutputPacket(w.pos, wheat))
        w.tick(20)
        assertEquals("2 potato, -, -, -, -, -, -, -", w.outs())
        val key = w.chamber.getCurrentRecipeKey()!!
        assertEquals(setOf(apple), w.chamber.recipeFilterSettings.getDisabledOutputs(key))
        send(ToggleRecipeOutputPacket(w.pos, apple))
        w.tick(20)
        assertEquals("4 potato, 1 apple, -, -, -, -, -, -", w.outs())
    }

    @Test
    fun `shift-clicks, keep-stock swaps, pick-all and walking away behave as the menu rules say`() {
        val w = ChamberFixture.world()
        val menu = w.open()
        val inventory = w.player.inventory
        // Menu slot 11 is player slot 9 and menu slot 38 is hotbar slot 0; each shift-click moves
        // just one item into soil or seed.
        inventory.setItem(9, ItemStack(Items.MOSS_BLOCK, 5))
        inventory.setItem(0, ItemStack(Items.POTATO, 3))
        menu.clicked(11, 0, ClickType.QUICK_MOVE, w.player)
        menu.clicked(38, 0, ClickType.QUICK_MOVE, w.player)
        assertEquals(listOf(Items.MOSS_BLOCK, Items.POTATO), listOf(w.chamber.getSoil().item, w.chamber.getSeed().item))
        assertEquals(listOf(4, 2), listOf(inventory.getItem(9).count, inventory.getItem(0).count))
        w.fill(0..0, Items.APPLE)
        w.chamber.setOutputSlotState(0, KEEP_STOCK)
        // Shift-clicking a keep-stock slot of 64 apples moves 63 into player slot 8.
        menu.clicked(3, 0, ClickType.QUICK_MOVE, w.player)
        assertEquals(63, inventory.getItem(8).count)
        w.fill(0..0, Items.APPLE)
        // Refilled to 64: the swap with hotbar 0, which holds potatoes, changes nothing, and the
        // swap with empty hotbar 1 takes 63 and leaves 1 apple.
        menu.clicked(3, 0, ClickType.SWAP, w.player)
        menu.clicked(3, 1, ClickType.SWAP, w.player)
        assertEquals(listOf(2, 63), listOf(inventory.getItem(0).count, inventory.getItem(1).count))
        assertEquals("1 apple, -, -, -, -, -, -, -", w.outs())
        menu.carried = ItemStack(Items.MOSS_BLOCK)
        // Collecting moss gathers the 4 from player slot 9 into a cursor stack of 5 without
        // pulling from the soil slot.
        menu.clicked(20, 0, ClickType.PICKUP_ALL, w.player)
        assertEquals(5, menu.carried.count)
        assertEquals(Items.MOSS_BLOCK, w.chamber.getSoil().item)
        // Walking to (9, 64, 9) closes the menu on both server and client after one tick.
        w.player.setPos(9.0, 64.0, 9.0)
        w.tick(1)
        assertNull(w.player.containerMenu)
        assertNull(w.client.player.containerMenu)
        w.player.setPos(0.5, 64.0, 2.5)
        w.open()
        // Removing the block closes the reopened menu on the next tick.
        w.level.removeBlock(w.pos, false)
        w.tick(1)
        assertNull(w.player.containerMenu)
    }

    @Test
    fun `packets for another position, without an open menu or with a slot outside 0 to 7 change nothing`() {
        val w = ChamberFixture.world()
        w.plant(Items.MOSS_BLOCK, Items.POTATO)
        val other = BlockPos(1, 64, 0)
        // Sent before any menu is open, these two change nothing.
        send(CycleSlotStatePacket(w.pos, 0), ToggleRecipeOutputPacket(w.pos, apple))
        w.open()
        // Another position, slots 8 and -1, and ghost or toggle packets for another position or
        // slot 8 are all ignored.
        send(
            CycleSlotStatePacket(other, 0), CycleSlotStatePacket(w.pos, 8), CycleSlotStatePacket(w.pos, -1),
            SetGhostItemPacket(other, 0, ItemStack(Items.APPLE)), SetGhostItemPacket(w.pos, 8, ItemStack(Items.APPLE)),
            ToggleRecipeOutputPacket(other, apple),
        )
        // Taken before the last cycle: all 8 states still 0 and no ghost or filter data; that one
        // valid cycle then sets output 0 to void at once.
        val before = w.saved()
        send(CycleSlotStatePacket(w.pos, 0))
        assertEquals(before.getByteArray("OutputSlotStates").toList(), List(8) { 0.toByte() })
        assertFalse(before.contains("GhostItems") || before.contains("RecipeFilters"))
        assertEquals(VOID, w.chamber.getOutputSlotState(0))
    }

    @Test
    fun `saving and loading keeps the chamber and a changed recipe resets growth and pending outputs`() {
        val w = ChamberFixture.world()
        w.plant(Items.MOSS_BLOCK, Items.POTATO)
        // Keep stock, a ghost item and a disabled potato, with every output full so the 20-tick
        // harvest stays pending.
        w.chamber.setOutputSlotState(7, KEEP_STOCK)
        w.chamber.setGhostItem(6, ItemStack(Items.WHEAT))
        w.chamber.toggleRecipeOutputDisabled(BuiltInRegistries.ITEM.getKey(Items.POTATO))
        w.fill()
        w.tick(20)
        val tag = w.saved()
        assertEquals(20, tag.getInt("GrowthTicks"))
        assertTrue(tag.getBoolean("HasPendingHarvest"))
        // Loads the saved tag into another world, then ticks 10 so the loaded chamber runs one
        // step.
        fun reload(world: ChamberWorld): CultivationChamberBlockEntity {
            val state = world.level.getBlockState(world.pos)
            world.level.setBlockEntity(BlockEntity.loadStatic(world.pos, state, tag, world.level.registryAccess())!!)
            world.tick(10)
            return world.chamber
        }
        val same = ChamberFixture.world()
        val kept = reload(same)
        // Same recipe: the tag comes back unchanged, growth still 20, because the pending harvest
        // still blocks.
        assertEquals(tag, same.saved())
        assertEquals(KEEP_STOCK, kept.getOutputSlotState(7))
        // Growth time 40 instead of 20 counts as a changed recipe: growth and pending clear, so 10
        // ticks read 10 and no pending flag is written, while ghost items survive.
        val changedRecipe = ChamberFixture.recipe(40, ChamberFixture.potatoOutputs)
        val changed = ChamberWorld(TestBoot.dataPack(mapOf("test/recipe/fast.json" to changedRecipe)))
        reload(changed)
        val reset = changed.saved()
        assertEquals(10, reset.getInt("GrowthTicks"))
        assertFalse(reset.contains("HasPendingHarvest"))
        assertEquals(tag.getList("GhostItems", 10), reset.getList("GhostItems", 10))
    }

    @Test
    fun `the client copy receives the chamber state and predicts growth between syncs`() {
        val w = ChamberFixture.world()
        w.plant(Items.DIRT, Items.WHEAT_SEEDS)
        // The client level's copy, filled by sync from the server.
        val copy = w.client.level.getBlockEntity(w.pos) as CultivationChamberBlockEntity
        assertEquals(listOf(Items.DIRT, Items.WHEAT_SEEDS), listOf(copy.getSoil().item, copy.getSeed().item))
        w.tick(10)
        // The total reaches the copy with the first 10-tick step.
        assertEquals(1200, copy.getContainerData()[1])
        w.tick(40)
        // After 50 ticks the server reads 50 while the copy's prediction reads 40 between syncs.
        assertEquals(listOf(50, 40), listOf(w.chamber.getContainerData()[0], copy.getContainerData()[0]))
        w.chamber.setOutputSlotState(3, VOID)
        // A slot state change syncs at once, and the same sync brings the copy's growth up to 50.
        assertEquals(VOID, copy.getOutputSlotState(3))
        assertEquals(50, copy.getContainerData()[0])
    }

    @Test
    fun `the comparator reads output fullness, or growth when the server config says so`() {
        val w = ChamberFixture.world()
        fun signal() = w.level.getBlockState(w.pos).getAnalogOutputSignal(w.level, w.pos)
        // One full output of eight averages 0.125 and reads 2; all eight full read 15.
        val signals = mutableListOf(signal())
        w.fill(0..0)
        signals += signal()
        w.fill()
        signals += signal()
        assertEquals(listOf(0, 2, 15), signals)
        // Edits the server config on disk and reloads; finally restores the file and reloads, so
        // later tests see the comparator back on output fullness.
        val config = TestBoot.gameDir.resolve("config/brecher_cultivation/server.toml")
        val original = Files.readString(config)
        try {
            Files.writeString(config, original.replace("comparatorShowsGrowth = false", "comparatorShowsGrowth = true"))
            ModLoader.loadConfigs()
            w.fill(0..7, Items.AIR)
            w.plant(Items.DIRT, Items.WHEAT_SEEDS)
            w.tick(600)
            // 600 of 1200 growth ticks reads 7 in growth mode.
            assertEquals(7, signal())
        } finally {
            Files.writeString(config, original)
            ModLoader.loadConfigs()
        }
    }

    @Test
    fun `breaking the chamber drops its inventory and pending outputs once`() {
        val w = ChamberFixture.world()
        w.plant(Items.MOSS_BLOCK, Items.POTATO)
        w.fill()
        w.tick(20)
        val chamber = w.chamber
        w.level.removeBlock(w.pos, false)
        assertNull(w.level.getBlockEntity(w.pos))
        // Soil, seed, the 8 full outputs and then the pending potatoes and apple drop as item
        // entities, in that order.
        assertEquals(
            listOf("1 minecraft:moss_block", "1 minecraft:potato") + List(8) { "64 minecraft:iron_ingot" } +
                listOf("2 minecraft:potato", "1 minecraft:apple"),
            w.level.itemEntities.map { it.item.toString() },
        )
        chamber.dropInventory()
        // Calling dropInventory again still leaves exactly 12 item entities, so nothing drops
        // twice.
        assertEquals(12, w.level.itemEntities.size)
    }
}
