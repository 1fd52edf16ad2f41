/*
 * Defines ClientDraw, which renders the open chamber screen into a GuiGraphics image, or runs the
 * registered block entity renderer into a recording buffer, and tests built on it. The tests check
 * that recipes travel from server to client and fill the client registry, which invalid recipes
 * are rejected, and when the screen refills the registry. They also check the screen's slots,
 * colours, tooltips and overlay area, and the soil and plant draws of the renderer.
 */
package net.galvalor.brecher_cultivation

import com.mojang.blaze3d.vertex.PoseStack
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotEquals
import kotlin.test.assertNotSame
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.crafting.RecipeHolder
import net.minecraft.world.item.crafting.RecipeManager
import net.minecraft.world.level.block.entity.BlockEntity
import net.galvalor.brecher_cultivation.client.screen.CultivationChamberScreen
import net.galvalor.brecher_cultivation.recipe.CultivationBundleRecipe
import net.galvalor.brecher_cultivation.recipe.CultivationRecipe
import net.galvalor.brecher_cultivation.recipe.ModRecipeTypes
import net.galvalor.brecher_cultivation.recipe.RecipeRegistry

/** What the client shows of a [ChamberWorld]. The 176x164 screen sits at 125, 38 of the 427x240 GUI. */
object ClientDraw {
    /** The open screen drawn with the mouse at (x, y). */
    fun screen(world: ChamberWorld, x: Int = 0, y: Int = 0): GuiGraphics {
        // Needs an open screen, so callers open the chamber first.
        val screen = world.client.screen!!
        // Draws at the screen's full size with partial tick 0. Tooltips for the given mouse
        // position are recorded on the returned graphics.
        return GuiGraphics(screen.width, screen.height).also { screen.render(it, x, y, 0f) }
    }

    /** The colour of a GUI pixel (2 image pixels per GUI pixel). */
    fun rgb(g: GuiGraphics, x: Int, y: Int) = g.image.getRGB(2 * x, 2 * y) and 0xFFFFFF

    /**
     * Uses the client level's copy of the chamber, so it draws what was synced.
     */
    fun chamber(world: ChamberWorld) = chamber(world.client.level.getBlockEntity(world.pos)!!)

    /** What the renderer registered at boot draws for a client chamber. */
    fun chamber(blockEntity: BlockEntity): List<MultiBufferSource.Drawn> = MultiBufferSource.BufferSource().also {
        // Renders with partial tick 0 and a fresh pose stack. The drawn list keeps the draws in
        // order.
        Minecraft.getInstance().blockEntityRenderDispatcher.render(blockEntity, 0f, PoseStack(), it)
    }.drawn
}

class ClientTest {
    @Test
    fun `recipes reach the client through the stream codecs and fill its registry`() {
        val world = ChamberWorld()
        val client = world.client
        val type = ModRecipeTypes.CULTIVATION_TYPE.get()
        fun wheat() = RecipeRegistry.findRecipe(ItemStack(Items.DIRT), ItemStack(Items.WHEAT_SEEDS))
        fun received() = client.connection!!.recipeManager.getAllRecipesFor(type).single().value()
        // The server holds exactly one cultivation recipe, and single() fails if there are more.
        val sent = world.server.recipeManager.getAllRecipesFor(type).single().value()
        fun CultivationRecipe.text() = "${soil.items.single()} ${seed.items.single()} $outputs $growthTime"
        assertEquals(sent.text(), received().text())
        // Same text but a different object, so the recipe was encoded and decoded on the way
        // rather than shared.
        assertNotSame(sent, received())
        // A remote client rebuilds the registry from what it received.
        assertSame(received(), wheat())

        val link = client.connection!!.connection
        val id = ResourceLocation.parse("test:bad")
        val bad = listOf(sent.copy(growthTime = 0), CultivationBundleRecipe(emptyList())).map {
            // Each invalid recipe makes the client connection throw while handling the update.
            assertFailsWith<IllegalArgumentException> { link.handleUpdateRecipes(listOf(RecipeHolder(id, it))) }.message
        }
        // growth_time must lie in 1..32767, and a bundle must hold 1..256 recipes.
        assertEquals(listOf("Cultivation growth_time must be 1..32767, got 0", "Cultivation bundle recipe count must be 1..256, got 0"), bad)

        // With a singleplayer server the event leaves the registry alone; the screen fills it once per connection.
        RecipeRegistry.onRecipesReloaded(RecipeManager())
        // Two rounds show that the refill happens again on each new connection.
        repeat(2) {
            client.connect(world.player, true)
            assertNull(wheat())
            val state = world.level.getBlockState(world.pos)
            // Flag 3 notifies neighbours and sends the block to clients, so the client has the
            // chamber before the screen opens.
            world.level.sendBlockUpdated(world.pos, state, state, 3)
            world.open()
            ClientDraw.screen(world)
            assertSame(received(), wheat())
            RecipeRegistry.onRecipesReloaded(RecipeManager())
            // A second draw on the same connection does not refill the registry.
            ClientDraw.screen(world)
            assertNull(wheat())
            client.disconnect()
        }
        // Restores the server's recipes for the tests that follow.
        RecipeRegistry.onRecipesReloaded(world.server.recipeManager)
    }

    @Test
    fun `the chamber screen draws its slots, progress, labels, hints, ghosts and overlay`() {
        val world = ChamberWorld()
        world.open()
        val screen = world.client.screen as CultivationChamberScreen
        assertEquals(listOf(listOf("Soil (Dirt/Sand)")), ClientDraw.screen(world, 140, 72).tooltips)
        assertEquals(listOf(listOf("Seeds/Saplings")), ClientDraw.screen(world, 162, 72).tooltips)
        // Without a planted recipe there is no overlay, so JEI gets no extra areas.
        assertEquals(emptyList(), screen.getJeiExtraAreas())

        world.plant(Items.DIRT, Items.WHEAT_SEEDS)
        world.chamber.setGhostItem(7, ItemStack(Items.WHEAT))
        // Wheat on dirt takes 1200 ticks, so 600 ticks show 50%.
        world.tick(600)
        val g = ClientDraw.screen(world)
        assertTrue(g.text.containsAll(listOf("Cultivation Chamber", "Input", "Output", "50%", "Outputs")))
        // Progress bar half filled, seed and output accents, the faded ghost in empty output 7, the overlay.
        val pixels = listOf(135 to 87, 170 to 87, 164 to 83, 230 to 83, 383 to 96).map { (x, y) -> ClientDraw.rgb(g, x, y) }
        assertEquals(listOf(0x55FF55, 0x1A1A1A, 0x228B22, 0x4169E1, 0x3F3F3F), pixels)
        // The ghost drawn in output 7 makes (277, 86) differ from 0x2A2A2A.
        assertNotEquals(0x2A2A2A, ClientDraw.rgb(g, 277, 86))
        val area = screen.getJeiExtraAreas().single()
        // The area reported to JEI is the overlay bounds: (305, 38), 80 by 60.
        assertEquals(listOf(305, 38, 80, 60), listOf(area.x, area.y, area.width, area.height))

        assertEquals(listOf(listOf("Growth: 50%")), ClientDraw.screen(world, 150, 92).tooltips)
        val ghost = "Filter: ${ItemStack(Items.WHEAT).hoverName.string}"
        val hints = listOf("Shift+Right-click to change", "Hold item + Middle-click to set filter", "Shift + Middle-click to clear filter")
        assertEquals(listOf(listOf("Normal", ghost) + hints), ClientDraw.screen(world, 283, 92).tooltips)
        // Another 600 ticks complete the 1200, and the harvest appears in output 1.
        world.tick(600)
        val harvested = ItemStack(Items.WHEAT).hoverName.string
        assertTrue(ClientDraw.screen(world, 230, 74).tooltips.single().containsAll(listOf(harvested, "Normal")))
    }

    @Test
    fun `the renderer draws wet farmland and the wheat at its growth stage`() {
        val world = ChamberWorld()
        world.plant(Items.FARMLAND, Items.WHEAT_SEEDS)
        world.tick(610)
        val (soil, plant) = ClientDraw.chamber(world)
        assertEquals("block Block{minecraft:farmland}{moisture=7}", "${soil.kind} ${soil.subject}")
        // Farmland is drawn at 0.75 scale with a 0.125 inset on each side, so 0.125 + 0.75 + 0.125
        // spans the full block.
        assertEquals(listOf(0.125f, 0.22f, 0.125f, 0.75f), soil.position().let { listOf(it.x, it.y, it.z, soil.scale().x) })
        assertEquals("block Block{minecraft:wheat}{age=4}", "${plant.kind} ${plant.subject}")
        // Auto-scaled from the full-block bounds of ripe wheat: 0.52 high, less 15 % for a cross model.
        assertEquals(0.442f, plant.scale().x, 0.001f)
        // Cobblemon is not loaded, so no berry helper is ever built.
        val renderer = Minecraft.getInstance().blockEntityRenderDispatcher.getRenderer(world.chamber)
        assertNull(renderer.javaClass.getDeclaredMethod("getCobblemonHelper").apply { isAccessible = true }.invoke(renderer))
    }
}
