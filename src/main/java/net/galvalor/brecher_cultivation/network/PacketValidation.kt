package net.galvalor.brecher_cultivation.network

import net.minecraft.core.BlockPos
import net.minecraft.world.entity.player.Player
import net.neoforged.neoforge.network.handling.IPayloadContext
import net.galvalor.brecher_cultivation.blockentity.CultivationChamberBlockEntity
import net.galvalor.brecher_cultivation.menu.CultivationChamberMenu

/**
 * Shared validation logic for packet handlers.
 */
object PacketValidation {

    /**
     * Validates that the player's active container menu is a CultivationChamberMenu,
     * still usable, and bound to a block entity at the expected position.
     *
     * @param context The packet context for accessing player state
     * @param pos The expected block position from the packet
     * @param action Callback invoked only if validation succeeds, with the validated block entity and the player
     */
    inline fun validateAndRun(
        context: IPayloadContext,
        pos: BlockPos,
        crossinline action: (blockEntity: CultivationChamberBlockEntity, player: Player) -> Unit
    ) {
        // Queueing moves the menu and block entity access onto the main game thread instead of the
        // network thread.
        context.enqueueWork {
            val player = context.player()

            // Every failed check returns silently, so the action never runs for a closed, unusable
            // or mismatched menu.
            val menu = player.containerMenu as? CultivationChamberMenu ?: return@enqueueWork
            if (!menu.stillValid(player)) return@enqueueWork

            val blockEntity = menu.blockEntity ?: return@enqueueWork
            // The packet's position must match the chamber behind the open menu, so a client
            // cannot act on any other block.
            if (blockEntity.blockPos != pos) return@enqueueWork

            action(blockEntity, player)
        }
    }
}
