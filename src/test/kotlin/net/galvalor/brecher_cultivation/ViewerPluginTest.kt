/*
 * Checks the mod's plugins for three recipe viewers: JEI, REI and EMI. For each viewer it finds
 * the one mod class carrying that viewer's annotation, makes it with its no-argument constructor
 * and runs it against a recording registry. Each viewer must show a single Cultivation category
 * with the chamber item as catalyst or workstation, hold the same five resolved recipes, and lay
 * out the sand and cactus recipe with the slots and texts kept once in SLOTS and TEXTS. The JEI
 * test also checks the transfer handler and the extra area beside an open chamber screen, which
 * needs the ChamberWorld client.
 */
package net.galvalor.brecher_cultivation

import dev.emi.emi.api.EmiEntrypoint
import dev.emi.emi.api.EmiPlugin
import dev.emi.emi.api.RecordingEmiRegistry
import dev.emi.emi.api.widget.RecordingWidgetHolder
import dev.emi.emi.api.widget.SlotWidget
import dev.emi.emi.api.widget.TextWidget
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import me.shedaniel.rei.api.client.gui.widgets.Label
import me.shedaniel.rei.api.client.gui.widgets.Slot
import me.shedaniel.rei.api.client.plugins.REIClientPlugin
import me.shedaniel.rei.api.client.registry.RecordingReiRegistry
import me.shedaniel.rei.forge.REIPluginClient
import mezz.jei.api.IModPlugin
import mezz.jei.api.JeiPlugin
import mezz.jei.api.gui.builder.RecordingLayoutBuilder
import mezz.jei.api.recipe.category.IRecipeCategory
import mezz.jei.api.registration.RecordingRegistration
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.crafting.Ingredient
import net.galvalor.brecher_cultivation.client.screen.CultivationChamberScreen
import net.galvalor.brecher_cultivation.menu.CultivationChamberMenu
import net.galvalor.brecher_cultivation.recipe.CultivationRecipe
import net.galvalor.brecher_cultivation.registry.ModRegistry

class ViewerPluginTest {
    /**
     * The pack is written once for the class, and each test's ChamberWorld starts a server on it.
     */
    companion object {
        // A bundle entry and an individual recipe on sand + cactus: the individual one must win.
        private val pack = TestBoot.dataPack(mapOf(
            "test/recipe/bundle.json" to """{"type": "brecher_cultivation:cultivation_bundle", "recipes": [
                {"soil": {"item": "minecraft:sand"}, "seed": {"item": "minecraft:cactus"}, "growth_time": 400,
                 "outputs": [{"item": {"id": "minecraft:cactus"}, "chance": 1.0, "min_rolls": 1, "max_rolls": 1}]}]}""",
            "test/recipe/cactus.json" to """{"type": "brecher_cultivation:cultivation",
                "soil": {"item": "minecraft:sand"}, "seed": {"item": "minecraft:cactus"}, "growth_time": 1200,
                "render_block": "minecraft:cactus", "outputs": [{"item": {"id": "minecraft:cactus", "count": 2},
                "chance": 0.5, "min_rolls": 1, "max_rolls": 3}]}""",
        ))

        // wheat.json, the three entries of vanilla_plants.json and the sand + cactus recipe.
        private const val RESOLVED = 5
        /**
         * Each line gives role, position, stacks and tooltip lines. The output's chance 50% and
         * rolls 1-3 come from the individual cactus recipe, not the bundle entry.
         */
        private val SLOTS = listOf(
            "INPUT 10,24 [1 minecraft:sand]",
            "INPUT 30,24 [1 minecraft:cactus]",
            "OUTPUT 96,15 [4 minecraft:cactus] / Chance: 50.0% / Rolls: 1-3",
        )
        /**
         * 1200 ticks show as 60.0s at 20 ticks per second, and the visual text names the recipe's
         * render block.
         */
        private val TEXTS = listOf("Growth: 60.0s", "Visual: cactus")
    }

    // Connects the client: its level's recipe manager holds the server's recipes, as the viewers read them.
    private val world = ChamberWorld(pack)

    private val chamberItem get() = ModRegistry.CULTIVATION_CHAMBER_ITEM.get()

    /** The one class of the mod carrying the viewer's annotation, made as the viewer makes it. */
    private fun plugin(annotation: Class<out Annotation>): Any {
        // The class root is taken from where BrecherCultivation was loaded, and the mod's class
        // files are walked below it as a directory.
        val root = Path.of(BrecherCultivation::class.java.protectionDomain.codeSource.location.toURI())
        val classes = Files.walk(root.resolve("net/galvalor/brecher_cultivation")).use { files ->
            files.filter { it.toString().endsWith(".class") }.toList()
        }.map { Class.forName(root.relativize(it).joinToString(".").removeSuffix(".class"), false, javaClass.classLoader) }
        // single fails the test unless exactly one class carries the annotation.
        return classes.single { it.isAnnotationPresent(annotation) }.getDeclaredConstructor().newInstance()
    }

    /**
     * Renders a slot as one comparable line, such as "INPUT 10,24 [1 minecraft:sand]", with each
     * tooltip line appended after a slash.
     */
    private fun slot(role: String, x: Int, y: Int, stacks: List<ItemStack>, tooltip: List<Component>) =
        "$role $x,$y $stacks" + tooltip.joinToString("") { " / ${it.string}" }

    /**
     * single also requires the seed ingredient to hold exactly one item.
     */
    private fun isCactus(seed: Ingredient) = seed.items.single().item == Items.CACTUS

    @Test
    fun `JEI lists the resolved recipes with the chamber as catalyst, transfer and the overlay as extra area`() {
        val jei = RecordingRegistration().apply { run(plugin(JeiPlugin::class.java) as IModPlugin) }
        @Suppress("UNCHECKED_CAST")
        val category = jei.categories.single() as IRecipeCategory<CultivationRecipe>
        val type = category.recipeType
        assertEquals("Cultivation", category.title.string)
        assertEquals(listOf(chamberItem), jei.getCatalysts(type).map { it.item })
        val recipes = jei.getRecipes(type)
        assertEquals(RESOLVED, recipes.size)

        // single requires exactly one resolved recipe with cactus as its seed.
        val recipe = recipes.single { isCactus(it.seed) }
        val layout = RecordingLayoutBuilder.of(category, recipe)
        assertEquals(SLOTS, layout.slots.map { slot(it.role.name, it.x, it.y, it.stacks, it.tooltip) })
        assertEquals(listOf("soil", "seed", null), layout.slots.map { it.name })
        // Drawing onto a 170 x 65 graphics records the texts, which must match TEXTS.
        val graphics = GuiGraphics(170, 65)
        category.draw(recipe, layout, graphics, 0.0, 0.0)
        assertEquals(TEXTS, graphics.text)
        // At 75,30 the tooltip gives the growth time three ways: 1200 ticks, 60.0 seconds and 1.0
        // minutes.
        assertEquals(
            listOf("Growth Time:", "  1200 ticks", "  60.0 seconds", "  1.0 minutes"),
            category.getTooltipStrings(recipe, layout, 75.0, 30.0).map { it.string },
        )
        // At 5,5, outside that area, no tooltip lines are returned.
        assertEquals(listOf<Component>(), category.getTooltipStrings(recipe, layout, 5.0, 5.0))

        val transfer = jei.transferHandlers.single()
        // The handler ties the chamber's menu class and registered menu type to the cultivation
        // recipe type.
        assertEquals(
            RecordingRegistration.TransferHandler(
                CultivationChamberMenu::class.java, ModRegistry.CULTIVATION_CHAMBER_MENU.get(), type, 0, 2, 11, 36,
            ),
            transfer,
        )

        // Soil and seed are planted before the chamber is opened, so the screen opens on a planted
        // chamber with one output row, as the area size below expects.
        world.plant(Items.SAND, Items.CACTUS)
        world.open()
        val screen = world.client.screen as CultivationChamberScreen
        // The screen is rendered once at the full GUI size before its extra area is read.
        screen.render(GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT), 0, 0, 0f)
        // Right of the 176 x 164 screen centred in 427 x 240, 4 px apart; one output row.
        val area = jei.guiHandlers.single().getGuiExtraAreas(screen).single()
        // Centring 176 in 427 puts the left edge at 125, so the right edge is 301 and 4 px more
        // gives x 305. Centring 164 in 240 gives y 38.
        assertEquals(listOf(305, 38, 80, 40), listOf(area.x, area.y, area.width, area.height))
        // The screen is closed so no chamber screen stays open on the client after this test.
        world.client.setScreen(null)
    }

    @Test
    fun `REI shows one display per resolved recipe with the chamber as workstation`() {
        val rei = RecordingReiRegistry().apply { run(plugin(REIPluginClient::class.java) as REIClientPlugin) }
        val category = rei.categories.single()
        val id = category.categoryIdentifier
        assertEquals("brecher_cultivation:cultivation", id.identifier.toString())
        assertEquals("Cultivation", category.title.string)
        assertEquals(listOf(chamberItem), rei.getWorkstations(id).map { (it.value as ItemStack).item })
        val displays = rei.getDisplays(id)
        assertEquals(RESOLVED, displays.size)

        // inputEntries[1] is the seed slot, so this picks the display whose seed entries are all
        // cactus.
        val display = displays.single { d -> d.inputEntries[1].all { (it.value as ItemStack).item == Items.CACTUS } }
        // Widgets are placed at the origin 100,50, which the mapping below subtracts so the
        // positions compare with the JEI layout.
        val widgets = rei.setupDisplay(display, 100, 50)
        assertEquals(SLOTS, widgets.filterIsInstance<Slot>().map { s ->
            val role = if (s.noticeMark == Slot.OUTPUT) "OUTPUT" else "INPUT"
            slot(role, s.point.x - 100, s.point.y - 50, s.entries.map { it.value as ItemStack }, s.entries.flatMap { it.tooltip })
        })
        assertEquals(TEXTS, widgets.filterIsInstance<Label>().map { it.text.string })
    }

    @Test
    fun `EMI adds one recipe per resolved recipe with the chamber as workstation`() {
        val emi = RecordingEmiRegistry().apply { run(plugin(EmiEntrypoint::class.java) as EmiPlugin) }
        val category = emi.categories.single()
        assertEquals("brecher_cultivation:cultivation", category.id.toString())
        assertEquals("Cultivation", category.name.string)
        assertEquals(listOf(chamberItem), emi.getWorkstations(category).map { it.emiStacks.single().itemStack.item })
        val recipes = emi.getRecipes(category)
        assertEquals(RESOLVED, recipes.size)

        // inputs[1] is the seed, as with REI, so this picks the cactus recipe.
        val recipe = recipes.single { r -> r.inputs[1].emiStacks.all { it.itemStack.item == Items.CACTUS } }
        val holder = RecordingWidgetHolder.of(recipe)
        assertEquals(SLOTS, holder.getWidgets(SlotWidget::class.java).map { w ->
            val role = if (w.recipe === recipe) "OUTPUT" else "INPUT"
            slot(role, w.x, w.y, w.stack.emiStacks.map { it.itemStack }, w.tooltip)
        })
        assertEquals(TEXTS, holder.getWidgets(TextWidget::class.java).map { it.text.string })
    }
}
