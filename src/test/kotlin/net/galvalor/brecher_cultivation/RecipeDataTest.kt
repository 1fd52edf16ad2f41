/*
 * Checks how cultivation recipes reach RecipeRegistry. The first test loads a generated data pack
 * through a started server. It confirms that files breaking a codec rule are left out with a
 * warning naming the file, and that tag soils resolve, including through a nested tag. The second
 * test hands a RecipeManager straight to onRecipesReloaded and reads the logged warnings to check
 * override order, skipped recipes and the clamping of out-of-range outputs. Every lookup goes
 * through find, which wraps one-item stacks.
 */
package net.galvalor.brecher_cultivation

import com.google.gson.JsonParser
import com.mojang.serialization.JsonOps
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.crafting.Ingredient
import net.minecraft.world.item.crafting.RecipeHolder
import net.minecraft.world.item.crafting.RecipeManager
import net.galvalor.brecher_cultivation.blockentity.CultivationChamberBlockEntity
import net.galvalor.brecher_cultivation.recipe.CultivationBundleRecipe
import net.galvalor.brecher_cultivation.recipe.CultivationRecipe
import net.galvalor.brecher_cultivation.recipe.RecipeRegistry

class RecipeDataTest {
    init {
        TestBoot
    }

    private fun find(soil: Item, seed: Item) = RecipeRegistry.findRecipe(ItemStack(soil), ItemStack(seed))

    @Test
    fun `data pack recipes load through the codecs, bad files are skipped and the registry is rebuilt`() {
        // Every file shares one beetroot output with chance 1 and one roll, so only soil, seed and
        // growth time differ between them.
        val output = """[{"item": {"id": "minecraft:beetroot"}, "chance": 1.0, "min_rolls": 1, "max_rolls": 1}]"""
        // The soils tag lists sand and also refers to the mod's tree_growing_soils tag, and podzol
        // is later matched through that nested tag.
        val pack = TestBoot.dataPack(mapOf(
            "test/tags/item/soils.json" to """{"values": ["minecraft:sand", "#brecher_cultivation:tree_growing_soils"]}""",
            "test/recipe/good.json" to """{"type": "brecher_cultivation:cultivation", "soil": {"item": "minecraft:dirt"},
                "seed": {"item": "minecraft:beetroot_seeds"}, "outputs": $output, "growth_time": 600}""",
            "test/recipe/bundle.json" to """{"type": "brecher_cultivation:cultivation_bundle", "recipes": [{"soil": {"tag": "test:soils"},
                "seed": {"item": "minecraft:cactus"}, "outputs": $output, "growth_time": 600}]}""",
            "test/recipe/zero_growth.json" to """{"type": "brecher_cultivation:cultivation", "soil": {"item": "minecraft:dirt"},
                "seed": {"item": "minecraft:potato"}, "outputs": $output, "growth_time": 0}""",
            "test/recipe/no_outputs.json" to """{"type": "brecher_cultivation:cultivation", "soil": {"item": "minecraft:dirt"},
                "seed": {"item": "minecraft:potato"}, "outputs": [], "growth_time": 600}""",
        ))
        // The counter is read before the server starts, so the later assert shows that loading the
        // pack moved it.
        val generation = CultivationChamberBlockEntity.recipeGeneration
        // lateinit is needed because the list is assigned inside the lambda given to
        // warningsDuring and read after it returns.
        lateinit var loaded: List<String>
        val warnings = warningsDuring {
            loaded = TestBoot.startServer(pack).recipeManager.recipes.map { it.id().toString() }
        }
        assertTrue(listOf("test:good", "test:bundle").all { it in loaded })
        // zero_growth breaks the 1..32767 range and no_outputs has an empty list, so both are
        // dropped while good and bundle still load.
        assertTrue(listOf("test:zero_growth", "test:no_outputs").none { it in loaded })
        // Each codec message must appear in the same warning as its recipe id, so every warning
        // names the file it came from.
        assertTrue(warnings.any { "test:zero_growth" in it && "Value 0 outside of range [1:32767]" in it })
        assertTrue(warnings.any { "test:no_outputs" in it && "List has 0 elements" in it })
        assertNotEquals(generation, CultivationChamberBlockEntity.recipeGeneration)
        // The tag soils resolve, through the nested tag too; farmland finds the dirt recipe.
        assertEquals(600, find(Items.SAND, Items.CACTUS)?.growthTime)
        assertEquals(600, find(Items.PODZOL, Items.CACTUS)?.growthTime)
        // Farmland is named by no recipe yet finds the dirt recipe's 600 ticks.
        assertEquals(600, find(Items.FARMLAND, Items.BEETROOT_SEEDS)?.growthTime)
    }

    private fun output(item: Item, chance: Float = 1f, min: Int = 1, max: Int = 1) =
        CultivationRecipe.WeightedOutput(ItemStack(item), chance, min, max)

    /**
     * Builds one bundle entry; toCultivationRecipe turns an entry into the individual recipe form
     * used below.
     */
    private fun entry(soil: Ingredient, seed: Item, vararg outputs: CultivationRecipe.WeightedOutput, growthTime: Int = 100) =
        CultivationBundleRecipe.BundledRecipe(soil, Ingredient.of(seed), outputs.toList(), growthTime)

    @Test
    fun `the registry prefers individual recipes, keeps later bundle entries, skips what it cannot use and clamps`() {
        // The difference ingredient decodes fine through Ingredient.CODEC, but it is not simple,
        // so the registry has to skip the recipe that uses it.
        val differenceSoil = Ingredient.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(
            """{"type": "neoforge:difference", "base": {"item": "minecraft:mud"}, "subtracted": {"item": "minecraft:dirt"}}"""
        )).getOrThrow()
        val dirt = Ingredient.of(Items.DIRT)
        // Bundle entries 1 and 2 share dirt and wheat seeds, and entry 3 collides with test:cactus
        // on sand and cactus. test:slow has growth time 0, and test:wild has chance 1.5 with rolls
        // -2..-1.
        val recipes = listOf(
            "test:bundle" to CultivationBundleRecipe(listOf(
                entry(dirt, Items.WHEAT_SEEDS, output(Items.APPLE)),
                entry(dirt, Items.WHEAT_SEEDS, output(Items.STICK)),
                entry(Ingredient.of(Items.SAND), Items.CACTUS, output(Items.APPLE)),
            )),
            "test:cactus" to entry(Ingredient.of(Items.SAND), Items.CACTUS, output(Items.CACTUS)).toCultivationRecipe(),
            "test:mud" to entry(differenceSoil, Items.POTATO, output(Items.POTATO)).toCultivationRecipe(),
            "test:slow" to entry(dirt, Items.CARROT, output(Items.CARROT), growthTime = 0).toCultivationRecipe(),
            "test:wild" to entry(dirt, Items.OAK_SAPLING, output(Items.APPLE, 1.5f, -2, -1)).toCultivationRecipe(),
        )
        val manager = RecipeManager()
        // replaceRecipes installs the holders without JSON decoding, so the invalid values above
        // reach the registry unchanged.
        manager.replaceRecipes(recipes.map { (id, recipe) -> RecipeHolder(ResourceLocation.parse(id), recipe) })
        val warnings = warningsDuring { RecipeRegistry.onRecipesReloaded(manager) }

        // Stick wins over apple, because within a bundle the later entry replaces the earlier one
        // for the same soil and seed.
        assertEquals(Items.STICK, find(Items.DIRT, Items.WHEAT_SEEDS)!!.outputs.single().stack.item)
        // The individual test:cactus replaces bundle entry 3 on sand and cactus.
        assertEquals(Items.CACTUS, find(Items.SAND, Items.CACTUS)!!.outputs.single().stack.item)
        assertEquals(Items.STICK, find(Items.FARMLAND, Items.WHEAT_SEEDS)!!.outputs.single().stack.item)
        // Bundle entries are named by their 1-based position in brackets, and each warning gives
        // how many soil+seed mappings it took over.
        assertEquals(
            listOf(
                "Cultivation recipe test:bundle[2] overrides test:bundle[1] for 1 soil+seed mapping(s)",
                "Cultivation recipe test:cactus overrides test:bundle[3] for 1 soil+seed mapping(s)",
            ),
            warnings.filter { "overrides" in it },
        )
        // Mud with potato finds nothing, because the recipe with the difference soil was skipped.
        assertNull(find(Items.MUD, Items.POTATO))
        assertTrue(warnings.any { it.startsWith("Skipping cultivation recipe with non-simple soil ingredient(s)") })
        assertNull(find(Items.DIRT, Items.CARROT))
        // Growth time 0 is reported with the helper's growth_time message after the skip prefix.
        assertTrue("Skipping cultivation recipe: Cultivation growth_time must be 1..32767, got 0" in warnings)
        val clamped = find(Items.DIRT, Items.OAK_SAPLING)!!.outputs.single()
        // Chance 1.5 is clamped to 1, and rolls of -2 and -1 are each clamped to 0.
        assertEquals(listOf<Number>(1f, 0, 0), listOf(clamped.chance, clamped.minRolls, clamped.maxRolls))
        // Potato is no valid seed because its only recipe was skipped. Farmland counts as valid
        // soil although no recipe names it.
        assertEquals(false, RecipeRegistry.isValidSeed(ItemStack(Items.POTATO)))
        assertEquals(true, RecipeRegistry.isValidSoil(ItemStack(Items.FARMLAND)))
    }
}
