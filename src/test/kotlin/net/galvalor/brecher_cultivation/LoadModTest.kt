/*
 * Checks what booting the mod leaves registered. The chamber's block, item, block entity type and
 * menu must share one id. Both recipe kinds must have a type and a serializer, three payloads must
 * be registered to the server, and two creative tabs must each hold only the chamber item. It also
 * checks two game-bus handlers: a started server fills RecipeRegistry, and a full resource reload
 * changes the recipe generation counter on CultivationChamberBlockEntity while a data pack sync
 * naming one player does not.
 */
package net.galvalor.brecher_cultivation

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.CreativeModeTabs
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.OnDatapackSyncEvent
import net.neoforged.neoforge.network.registration.PayloadRegistrar
import net.galvalor.brecher_cultivation.blockentity.CultivationChamberBlockEntity
import net.galvalor.brecher_cultivation.example.ModLoader
import net.galvalor.brecher_cultivation.recipe.RecipeRegistry
import net.galvalor.brecher_cultivation.registry.ModRegistry

class LoadModTest {
    init {
        TestBoot
    }

    /**
     * Every object checked below is looked up by an id in the mod's own namespace, built here.
     */
    private fun id(path: String) = ResourceLocation.fromNamespaceAndPath(BrecherCultivation.MOD_ID, path)

    @Test
    fun `loading registers the chamber, the recipe kinds, the payloads, the tabs and the game handlers`() {
        val chamber = id("cultivation_chamber")
        assertEquals(ModRegistry.CULTIVATION_CHAMBER_BLOCK.get(), BuiltInRegistries.BLOCK.get(chamber))
        assertEquals(ModRegistry.CULTIVATION_CHAMBER_ITEM.get(), BuiltInRegistries.ITEM.get(chamber))
        assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(chamber))
        assertNotNull(BuiltInRegistries.MENU.get(chamber))
        for (kind in listOf("cultivation", "cultivation_bundle")) {
            assertNotNull(BuiltInRegistries.RECIPE_TYPE.get(id(kind)))
            assertNotNull(BuiltInRegistries.RECIPE_SERIALIZER.get(id(kind)))
        }
        for (payload in listOf("cycle_slot_state", "set_ghost_item", "toggle_recipe_output")) {
            // The payload name is passed as the failure message, so the report names the missing
            // payload.
            assertTrue(id(payload) in PayloadRegistrar.TO_SERVER, payload)
        }
        for (tab in listOf(CreativeModeTabs.FUNCTIONAL_BLOCKS, CreativeModeTabs.REDSTONE_BLOCKS)) {
            // Each tab must list only the chamber item, and the !! fails the test if ModLoader
            // collected no entries for that tab.
            assertEquals(listOf(ModRegistry.CULTIVATION_CHAMBER_ITEM.get()), ModLoader.creativeTabs[tab]!!.parentEntries.map { it.item })
        }

        // ServerStartedEvent reaches the game-bus handler, which fills the recipe registry.
        TestBoot.startServer()
        // Dirt with wheat seeds only resolves once the started-server handler has filled the
        // registry from the mod's data.
        assertNotNull(RecipeRegistry.findRecipe(ItemStack(Items.DIRT), ItemStack(Items.WHEAT_SEEDS)))
    }

    @Test
    fun `only a data pack sync to all players reloads the recipes`() {
        val server = TestBoot.startServer()
        // The counter is read before the event, so the first assert shows whether the sync alone
        // moved it.
        val generation = CultivationChamberBlockEntity.recipeGeneration
        val player = net.minecraft.server.level.ServerPlayer(server.overworld(), 0.0, 0.0, 0.0)
        // This event carries a single player, so it is the per-player sync, and it must leave the
        // generation as it was.
        NeoForge.EVENT_BUS.post(OnDatapackSyncEvent(server.playerList, player))
        assertEquals(generation, CultivationChamberBlockEntity.recipeGeneration)
        // A full resource reload must then change the generation; together the two asserts
        // separate the two paths.
        server.reloadResources()
        assertNotEquals(generation, CultivationChamberBlockEntity.recipeGeneration)
    }
}
