/*
 * Registers the item handler capability for the cultivation chamber block entity, so whenever
 * NeoForge asks a chamber for an item handler from some side, the answer comes from that block
 * entity's getItemHandler for that side.
 */
package net.galvalor.brecher_cultivation.capability

import net.minecraft.core.Direction
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.neoforge.capabilities.Capabilities
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent
import net.galvalor.brecher_cultivation.blockentity.CultivationChamberBlockEntity
import net.galvalor.brecher_cultivation.registry.ModRegistry

/**
 * Registers NeoForge capabilities for the mod's block entities.
 */
object ModCapabilities {

    /**
     * A null block entity yields null, and the queried side, which may be null, is passed through
     * unchanged.
     */
    @SubscribeEvent
    fun registerCapabilities(event: RegisterCapabilitiesEvent) {
        // Register item handler capability for the cultivation chamber
        event.registerBlockEntity(
            Capabilities.ItemHandler.BLOCK,
            ModRegistry.CULTIVATION_CHAMBER_BLOCK_ENTITY.get()
        ) { blockEntity: CultivationChamberBlockEntity?, side: Direction? ->
            blockEntity?.getItemHandler(side)
        }
    }
}
