/*
 * Sets up the cultivation chamber's client-side visuals on the client mod bus. It attaches the
 * chamber renderer to the chamber block entity type and binds the chamber menu type to its screen.
 * On a config reload it clears the renderer's caches so that cached values are worked out again
 * after settings change.
 */
package net.galvalor.brecher_cultivation.client

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.player.Inventory
import net.neoforged.api.distmarker.Dist
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.fml.common.EventBusSubscriber
import net.neoforged.fml.event.config.ModConfigEvent
import net.neoforged.neoforge.client.event.EntityRenderersEvent
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.client.renderer.CultivationChamberRenderer
import net.galvalor.brecher_cultivation.client.screen.CultivationChamberScreen
import net.galvalor.brecher_cultivation.menu.CultivationChamberMenu
import net.galvalor.brecher_cultivation.registry.ModRegistry

/**
 * Handles all client-side mod bus event registration.
 * These events are only fired on the physical client.
 * Uses MOD bus with @EventBusSubscriber for automatic registration.
 */
@EventBusSubscriber(modid = "brecher_cultivation", value = [Dist.CLIENT], bus = EventBusSubscriber.Bus.MOD)
object ClientModEvents {

    @SubscribeEvent
    fun onRegisterRenderers(event: EntityRenderersEvent.RegisterRenderers) {
        // The lambda is a factory that builds a new renderer from each context the game passes it,
        // rather than sharing one instance.
        event.registerBlockEntityRenderer(ModRegistry.CULTIVATION_CHAMBER_BLOCK_ENTITY.get()) { context: BlockEntityRendererProvider.Context ->
            CultivationChamberRenderer(
                context
            )
        }
    }

    @SubscribeEvent
    fun onRegisterMenuScreens(event: RegisterMenuScreensEvent) {
        // When a chamber menu opens on the client, a CultivationChamberScreen is built from that
        // menu, the player's inventory and the title sent with it.
        event.register(
            ModRegistry.CULTIVATION_CHAMBER_MENU.get(),
            { menu: CultivationChamberMenu, inventory: Inventory, title: Component ->
                CultivationChamberScreen(
                    menu, inventory,
                    title
                )
            }
        )
    }

    /**
     * Logs config reloads and clears the renderer caches.
     */
    @SubscribeEvent
    fun onConfigReloading(event: ModConfigEvent.Reloading) {
        // No check is made on which config reloaded, so every reload that reaches this handler
        // clears the caches.
        BrecherCultivation.LOGGER.info("Configuration reloaded: " + event.getConfig().getFileName())

        // Clear the renderer's caches
        CultivationChamberRenderer.clearCache()
    }
}
