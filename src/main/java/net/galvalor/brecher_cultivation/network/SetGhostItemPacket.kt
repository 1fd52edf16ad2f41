/*
 * Lets the client set or clear the ghost item shown in one of the chamber's output slots. The
 * packet holds a position, a slot index and an item stack. An empty stack stands for clearing.
 * handle sends the work through PacketValidation.validateAndRun, so it runs only while the
 * player's chamber menu is valid and bound to the sent position. It then checks that the slot is
 * within 0..7 and passes the stack, or null when the stack is empty, to setGhostItem.
 */
package net.galvalor.brecher_cultivation.network

import net.minecraft.core.BlockPos
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemStack
import net.neoforged.neoforge.network.handling.IPayloadContext

/**
 * Sent from client to server to set or clear a ghost item in an output slot.
 */
data class SetGhostItemPacket(
    val pos: BlockPos,
    val slotIndex: Int,
    val ghostItem: ItemStack  // Empty stack means clear ghost
) : CustomPacketPayload {

    override fun type(): CustomPacketPayload.Type<SetGhostItemPacket> = TYPE

    companion object {
        val TYPE: CustomPacketPayload.Type<SetGhostItemPacket> =
            CustomPacketPayload.Type(
                ResourceLocation.fromNamespaceAndPath("brecher_cultivation", "set_ghost_item")
            )

        /**
         * OPTIONAL_STREAM_CODEC accepts empty stacks, which the clear request depends on.
         * ItemStack.STREAM_CODEC would reject an empty stack when encoding.
         */
        val STREAM_CODEC: StreamCodec<RegistryFriendlyByteBuf, SetGhostItemPacket> = StreamCodec.composite(
            BlockPos.STREAM_CODEC, SetGhostItemPacket::pos,
            ByteBufCodecs.INT, SetGhostItemPacket::slotIndex,
            ItemStack.OPTIONAL_STREAM_CODEC, SetGhostItemPacket::ghostItem,
            ::SetGhostItemPacket
        )

        fun handle(packet: SetGhostItemPacket, context: IPayloadContext) {
            PacketValidation.validateAndRun(context, packet.pos) { blockEntity, _ ->
                if (packet.slotIndex !in 0..7) return@validateAndRun

                // Set or clear ghost item
                val ghostToSet = if (packet.ghostItem.isEmpty) null else packet.ghostItem
                // An empty stack becomes null here. For example, slot 3 with an empty stack calls
                // setGhostItem(3, null) to clear that slot's ghost.
                blockEntity.setGhostItem(packet.slotIndex, ghostToSet)
            }
        }
    }
}
