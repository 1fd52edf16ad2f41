package net.galvalor.brecher_cultivation.client

import net.minecraft.client.Minecraft
import net.neoforged.api.distmarker.Dist
import net.neoforged.bus.api.EventPriority
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.fml.common.EventBusSubscriber
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent
import net.neoforged.neoforge.client.event.ScreenEvent
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.blockentity.CultivationChamberBlockEntity
import net.galvalor.brecher_cultivation.client.renderer.CultivationChamberRenderer
import net.galvalor.brecher_cultivation.client.screen.CultivationChamberScreen
import net.galvalor.brecher_cultivation.recipe.RecipeRegistry

/**
 * Handles game events on the CLIENT side only.
 * Uses GAME bus with @EventBusSubscriber for automatic registration.
 */
@EventBusSubscriber(modid = "brecher_cultivation", value = [Dist.CLIENT], bus = EventBusSubscriber.Bus.GAME)
object ClientGameEvents {

    /**
     * Handle mouse clicks on the cultivation chamber screen.
     * Used for output slot state toggling.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    fun onChamberSlotClick(event: ScreenEvent.MouseButtonPressed.Pre) {
        // Clicks on any other screen pass through untouched.
        val screen = event.getScreen() as? CultivationChamberScreen ?: return
        if (screen.handleOutputSlotClick(event.getMouseX(), event.getMouseY(), event.getButton())) {
            // The event is cancelled only when the chamber screen consumed the click, so a state
            // toggle is not also handled as an ordinary slot click. HIGHEST priority lets this run
            // before other listeners.
            event.setCanceled(true)
        }
    }

    /**
     * Handle client disconnection to clear renderer caches and client recipe state.
     */
    @SubscribeEvent
    fun onClientDisconnect(event: ClientPlayerNetworkEvent.LoggingOut) {
        // Clear renderer caches
        CultivationChamberRenderer.clearCache()
        // Recipe state is also reset on logout, so the next server does not start with recipes
        // cached from the previous one.
        CultivationChamberScreen.resetClientRecipeState()
        BrecherCultivation.LOGGER.debug("Cleared cultivation chamber caches on disconnect")
    }

    /**
     * Refresh client-side recipe caches after the server performs a full recipe sync.
     * Skipped when a singleplayer server is running.
     */
    @SubscribeEvent
    fun onRecipesUpdated(event: RecipesUpdatedEvent) {
        // With a singleplayer server present this returns without touching any cache.
        if (Minecraft.getInstance().hasSingleplayerServer()) {
            return
        }
        // The registry is refreshed first. The screen and block entity caches are cleared after
        // it, so anything rebuilt later reads the new recipes.
        RecipeRegistry.onRecipesReloaded(event.getRecipeManager())
        CultivationChamberScreen.resetClientRecipeState()
        CultivationChamberBlockEntity.invalidateRecipeCaches()
        BrecherCultivation.LOGGER.debug("Client recipe registry refreshed after datapack sync")
    }
}
