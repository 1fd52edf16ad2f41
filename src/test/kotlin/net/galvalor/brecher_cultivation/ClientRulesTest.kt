/*
 * Tests client-side chamber behaviour by driving a simulated ChamberWorld with mouse and key input
 * and reading back server chamber state, drawn pixels, tooltips and renderer draw calls. The rules
 * covered are where the anchored overlay is placed and which clicks on it toggle outputs, how the
 * seed accent and tooltips react to the wrong soil, how clicks cycle output slot states and set
 * ghost filters, what the block entity renderer draws and at what scale, and how the renderer
 * caches are pruned and cleared. Each test builds its own world, plants or inserts items, and
 * opens the screen before drawing it or pressing on it.
 */
package net.galvalor.brecher_cultivation

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import net.minecraft.client.KeyboardHandler
import net.minecraft.core.Direction
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.block.Blocks
import net.galvalor.brecher_cultivation.client.renderer.CultivationChamberRenderer
import net.galvalor.brecher_cultivation.client.renderer.RenderUtils
import net.galvalor.brecher_cultivation.client.screen.OverlayBounds
import net.galvalor.brecher_cultivation.client.screen.calculateAnchoredOverlayBounds
import net.galvalor.brecher_cultivation.example.ModLoader
import net.galvalor.brecher_cultivation.filter.OutputSlotState
import net.galvalor.brecher_cultivation.recipe.RecipeRegistry

class ClientRulesTest {
    /**
     * Presses a mouse button at a GUI point with left shift held or not. Button 0 is the left
     * click, 1 the right click and 2 the middle click. Shift is always released afterwards, so the
     * next press starts unshifted unless it asks for shift.
     */
    private fun ChamberWorld.press(x: Int, y: Int, button: Int, shift: Boolean = false) {
        client.keyboardHandler.keyPress(KeyboardHandler.KEY_LEFT_SHIFT, if (shift) 1 else 0)
        client.mouseHandler.onPress(x.toDouble(), y.toDouble(), button)
        client.keyboardHandler.keyPress(KeyboardHandler.KEY_LEFT_SHIFT, 0)
    }

    @Test
    fun `the overlay sits beside the screen inside the viewport and only its rows toggle outputs`() {
        // The arguments after the position are the 176-wide screen, an 80-wide overlay, 20 pixels
        // plus 20 per output row of height, and a gap of 4. In the 427x240 GUI with the screen at
        // x 125, the overlay goes to the right: 125 + 176 + 4 = 305, and two rows give 20 + 40 =
        // 60.
        fun bounds(width: Int, height: Int, x: Int, y: Int, rows: Int = 2) =
            calculateAnchoredOverlayBounds(width, height, x, y, 176, 80, 20 + 20 * rows, 4)
        assertEquals(OverlayBounds(305, 38, 80, 60), bounds(427, 240, 125, 38))
        // At a width of 300 the right side would end at 290 + 80 = 370, past the viewport, so the
        // overlay moves left of the screen: 110 - 4 - 80 = 26.
        assertEquals(OverlayBounds(26, 38, 80, 60), bounds(300, 240, 110, 38))
        // Neither side fits: the right side ends at 272, past 200, and the left side starts at
        // -72. The overlay is pushed inside the viewport, to x 200 - 80 = 120, and y -5 is clamped
        // to 0.
        assertEquals(OverlayBounds(120, 0, 80, 60), bounds(200, 240, 12, -5))
        // Four rows make the overlay 100 high, and 200 + 100 overruns 240, so the overlay is
        // lifted to y 240 - 100 = 140.
        assertEquals(OverlayBounds(305, 140, 80, 100), bounds(427, 240, 125, 200, rows = 4))
        // A viewport smaller than the overlay shrinks the overlay to the viewport.
        assertEquals(OverlayBounds(0, 0, 50, 30), bounds(50, 30, 0, 0))

        val world = ChamberWorld()
        world.plant(Items.DIRT, Items.WHEAT_SEEDS)
        world.open()
        ClientDraw.screen(world)
        // Output toggles are stored per soil and seed pair, so the lookup key packs both items.
        val key = RecipeRegistry.packKey(Items.DIRT, Items.WHEAT_SEEDS)
        // Lists which of the two possible outputs of the pair are disabled in the server chamber's
        // filter settings.
        fun disabled() = listOf(Items.WHEAT, Items.WHEAT_SEEDS)
            .filter { world.chamber.recipeFilterSettings.isOutputDisabled(key, BuiltInRegistries.ITEM.getKey(it)) }
        // Title band, bottom padding, right edge, left of the overlay.
        for ((x, y) in listOf(310 to 53, 310 to 94, 385 to 60, 304 to 60)) world.press(x, y, 0)
        // None of these misses toggles anything. The rows therefore cover only x 305..384 and y
        // 54..93.
        assertEquals(emptyList(), disabled())
        // y 93 is the last pixel of the second row, so this press disables the seeds output.
        world.press(310, 93, 0)
        assertEquals(listOf(Items.WHEAT_SEEDS), disabled())
        // The top-right pixel of the first row disables wheat as well, and the seeds stay
        // disabled, so each row toggles only its own output.
        world.press(384, 54, 0)
        assertEquals(listOf(Items.WHEAT, Items.WHEAT_SEEDS), disabled())
    }

    @Test
    fun `a seed on another soil turns its accent amber and names the soils, with a hoe hint for dirt`() {
        // The wrong-soil hints name farmland as the soil this seed needs.
        val wrong = listOf("Won't grow with this soil", "Needs soil: ${ItemStack(Items.FARMLAND).hoverName.string}")
        val seedOnly = ChamberWorld()
        // A carrot inserted from above lands in the seed slot and leaves the soil slot empty.
        seedOnly.insert(Direction.UP, Items.CARROT)
        seedOnly.open()
        // With a seed but no soil, hovering the empty soil slot shows the wrong-soil hints.
        assertEquals(listOf(wrong), ClientDraw.screen(seedOnly, 140, 72).tooltips)
        val cases = listOf(
            Triple(Items.SAND, 0xFFAA00, wrong),
            Triple(Items.DIRT, 0xFFAA00, wrong + "Right-click with a hoe to till it"),
            Triple(Items.FARMLAND, 0x228B22, emptyList()),
        )
        for ((soil, accent, hints) in cases) {
            val world = ChamberWorld()
            world.plant(soil, Items.CARROT)
            world.open()
            // The pixel at (164, 83) is the seed accent: amber 0xFFAA00 for a soil the seed won't
            // grow on, green 0x228B22 for farmland.
            assertEquals(accent, ClientDraw.rgb(ClientDraw.screen(world), 164, 83), "$soil")
            // The progress bar tooltip adds the soil hints after the growth line. Dirt alone also
            // gets the hoe hint.
            assertEquals(listOf(listOf("Growth: 0%") + hints), ClientDraw.screen(world, 150, 92).tooltips)
        }
    }

    @Test
    fun `shift right-click cycles an output slot and middle-click sets and clears its ghost on the server`() {
        val world = ChamberWorld()
        world.player.inventory.add(ItemStack(Items.WHEAT))
        world.open()
        // Output 6 is row 1, column 2.
        val states = (1..3).map {
            // Each shift right-click on output 6 moves its state one step, in the order NORMAL,
            // VOID, KEEP_STOCK and back to NORMAL.
            world.press(265, 92, 1, shift = true)
            world.chamber.getOutputSlotState(6)
        }
        assertEquals(listOf(OutputSlotState.VOID, OutputSlotState.KEEP_STOCK, OutputSlotState.NORMAL), states)
        // A plain right-click leaves the state alone. The next shift right-click therefore moves
        // the state from NORMAL to VOID.
        world.press(265, 92, 1)
        world.press(265, 92, 1, shift = true)
        world.tick(1)
        assertEquals(OutputSlotState.VOID, world.chamber.getOutputSlotState(6))
        // The void state draws red 0xCC3333 at (266, 101) in output 6.
        assertEquals(0xCC3333, ClientDraw.rgb(ClientDraw.screen(world), 266, 101))
        // The first pixel column of output 7 shows output 7's tooltip, not the void output 6's.
        assertEquals("Normal", ClientDraw.screen(world, 275, 92).tooltips.single().first())

        world.press(140, 186, 0) // picks the wheat up from the hotbar
        // A middle-click on output 1 while holding wheat sets wheat as that slot's ghost filter.
        world.press(248, 75, 2)
        assertEquals(Items.WHEAT, world.chamber.getGhostItem(1)?.item)
        // The wheat goes back into the hotbar, so the next middle-click is made with an empty
        // hand.
        world.press(140, 186, 0)
        world.press(248, 75, 2)
        // A middle-click with an empty hand keeps the ghost. Only the shift middle-click below
        // clears it.
        assertEquals(Items.WHEAT, world.chamber.getGhostItem(1)?.item)
        world.press(248, 75, 2, shift = true)
        assertNull(world.chamber.getGhostItem(1))
    }

    @Test
    fun `the renderer draws the recipe block or the seed's block at its age, else the item, and scales it`() {
        // Builds a cultivation recipe JSON for 800 ticks of growth with one guaranteed wheat
        // output. The extra argument is spliced in after growth_time.
        fun recipe(soil: String, seed: String, extra: String = "") = """{"type": "brecher_cultivation:cultivation",
            "soil": {"item": "minecraft:$soil"}, "seed": {"item": "minecraft:$seed"}, "growth_time": 800$extra,
            "outputs": [{"item": {"id": "minecraft:wheat"}, "chance": 1.0, "min_rolls": 1, "max_rolls": 1}]}"""
        // The pack has a fluid-bucket soil, a render_block override that draws carrots for
        // potatoes, a seed with no block, and a render_block with no growth property.
        val pack = TestBoot.dataPack(mapOf(
            "t/recipe/a.json" to recipe("water_bucket", "wheat_seeds"),
            "t/recipe/b.json" to recipe("iron_ingot", "potato", """, "render_block": "minecraft:carrots""""),
            "t/recipe/c.json" to recipe("dirt", "apple"),
            "t/recipe/d.json" to recipe("dirt", "stick", """, "render_block": "minecraft:mud""""),
        ))
        data class Case(val soil: Item, val seed: Item, val drawn: String, val scale: Float)
        val cases = listOf(
            Case(Items.WATER_BUCKET, Items.WHEAT_SEEDS, "block Block{minecraft:wheat}{age=4}", 0.442f),
            Case(Items.IRON_INGOT, Items.POTATO, "block Block{minecraft:carrots}{age=4}", 0.595f),
            Case(Items.SAND, Items.SUGAR_CANE, "block Block{minecraft:sugar_cane}{age=8}", 0.442f),
            // No growth property: 40 % .. 100 % of the bounds' scale (1 x 0.875 x 1 gives 0.505).
            Case(Items.DIRT, Items.STICK, "block Block{minecraft:mud}", 0.3536f),
            // No block: the item, from 0.12 to 0.35, or the recipe's render_scale (0.3 .. 0.6 over 2400 ticks).
            Case(Items.DIRT, Items.APPLE, "item 1 minecraft:apple", 0.235f),
            Case(Items.DIRT, Items.OAK_SAPLING, "item 1 minecraft:oak_sapling", 0.35f),
        )
        for (case in cases) {
            val world = ChamberWorld(pack)
            world.plant(case.soil, case.seed)
            // 410 of the 800 ticks put the pack's recipes at roughly half growth. That is why the
            // apple sits at 0.12 + 0.23 × 0.5 = 0.235.
            world.tick(410)
            val drawn = ClientDraw.chamber(world)
            // A water bucket soil is drawn as vertices, checked by the height of the first one.
            // Sand is drawn as sand, and every other soil, the iron ingot included, is drawn as
            // dirt.
            val soil = if (case.soil == Items.WATER_BUCKET) "vertex 0.37" else "block Block{minecraft:${if (case.soil == Items.SAND) "sand" else "dirt"}}"
            val plant = drawn.last()
            assertEquals(listOf(soil, case.drawn), listOf(drawn.first().let {
                if (it.kind == "vertex") "vertex ${"%.2f".format(it.position().y)}" else "${it.kind} ${it.subject}"
            }, "${plant.kind} ${plant.subject}"), "${case.seed}")
            // The scale is compared with a tolerance of 0.005.
            assertEquals(case.scale, plant.scale().x, 0.005f, "${case.seed}")
            // Water soil makes five draws and a block soil two. The plant is always the last draw.
            assertEquals(if (case.soil == Items.WATER_BUCKET) 5 else 2, drawn.size)
        }
    }

    @Test
    fun `renderer caches are pruned to three quarters and cleared on logout and config reload`() {
        // The LinkedHashMap keeps insertion order, so pruning drops the oldest keys first.
        val cache = LinkedHashMap((1..9).associateWith { it })
        RenderUtils.pruneCache(cache, 9)
        // A cache at its limit of 9 is not pruned.
        assertEquals(9, cache.size)
        cache[10] = 10
        RenderUtils.pruneCache(cache, 9)
        // At 10 entries over a limit of 9, the cache is cut to three quarters of the limit, 27 / 4
        // = 6, so keys 1..4 go.
        assertEquals((5..10).toList(), cache.keys.toList())
        RenderUtils.pruneCache(cache, 1)
        // With a limit of 1, three quarters rounds down to 0 and empties the cache.
        assertTrue(cache.isEmpty())

        val world = ChamberWorld()
        world.plant(Items.DIRT, Items.WHEAT_SEEDS)
        val chamber = world.client.level.getBlockEntity(world.pos)!!
        // Reads the renderer's static seed-to-block cache by reflection; the get(null) call works
        // only because the field is static.
        val plantBlocks = CultivationChamberRenderer::class.java.getDeclaredField("plantBlockCache")
            .apply { isAccessible = true }.get(null) as Map<*, *>
        // Each pass draws first to fill the cache, then checks that this clear empties it.
        for (clear in listOf({ world.client.disconnect() }, { ModLoader.loadConfigs() })) {
            ClientDraw.chamber(chamber)
            assertEquals(Blocks.WHEAT, plantBlocks[Items.WHEAT_SEEDS])
            clear()
            assertTrue(plantBlocks.isEmpty())
        }
    }
}
