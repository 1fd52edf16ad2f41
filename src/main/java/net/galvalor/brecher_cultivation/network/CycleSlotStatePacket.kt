/*
 * Carries a block position and an output slot index from client to server, and on handling moves
 * that slot of the chamber block entity to the state returned by next() on its current state.
 * STREAM_CODEC writes the position and then the index, and it rebuilds the packet in the same
 * order. handle hands the change to PacketValidation.validateAndRun. That function queues the work
 * and runs it only if the player's open chamber menu is still valid and bound to the same
 * position.
 */
package net.galvalor.brecher_cultivation.network

import net.minecraft.core.BlockPos
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.neoforged.neoforge.network.handling.IPayloadContext

/**
 * Sent from client to server to advance an output slot to its next state.
 */
data class CycleSlotStatePacket(
    val pos: BlockPos,
    val slotIndex: Int
) : CustomPacketPayload {

    override fun type(): CustomPacketPayload.Type<CycleSlotStatePacket> = TYPE

    companion object {
        val TYPE: CustomPacketPayload.Type<CycleSlotStatePacket> =
            CustomPacketPayload.Type(
                ResourceLocation.fromNamespaceAndPath("brecher_cultivation", "cycle_slot_state")
            )

        /**
         * Field order here sets the wire layout, and both sides use this one codec;
         * ByteBufCodecs.INT writes the index as a plain 4-byte int.
         */
        val STREAM_CODEC: StreamCodec<RegistryFriendlyByteBuf, CycleSlotStatePacket> = StreamCodec.composite(
            BlockPos.STREAM_CODEC, CycleSlotStatePacket::pos,
            ByteBufCodecs.INT, CycleSlotStatePacket::slotIndex,
            ::CycleSlotStatePacket
        )

        fun handle(packet: CycleSlotStatePacket, context: IPayloadContext) {
            // Indices outside 0..7, such as 8 or -1, are dropped before the block entity is
            // touched.
            PacketValidation.validateAndRun(context, packet.pos) { blockEntity, _ ->
                if (packet.slotIndex !in 0..7) return@validateAndRun

                // The new state depends on the current one, so two packets for the same slot
                // advance it two steps.
                val currentState = blockEntity.getOutputSlotState(packet.slotIndex)
                blockEntity.setOutputSlotState(packet.slotIndex, currentState.next())
            }
        }
    }
}
