/*
 * Defines the payload's registry type, a stream codec for its two fields and a server-side
 * handler. Decoded packets reach handle, which defers its work to the main thread and returns
 * early unless each guard passes.
 */
package net.galvalor.brecher_cultivation.network

import net.minecraft.core.BlockPos
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.neoforged.neoforge.network.handling.IPayloadContext
import net.galvalor.brecher_cultivation.menu.CultivationChamberMenu

/**
 * 配方输出开关：客户端发给服务端，指定培育舱位置和产出物品 ID。
 * 服务端校验玩家当前打开的培育舱菜单后，调用
 * [net.galvalor.brecher_cultivation.blockentity.CultivationChamberBlockEntity.toggleRecipeOutputDisabled] 翻转该产出的禁用状态。
 */
data class ToggleRecipeOutputPacket(
    val pos: BlockPos,
    val outputItemId: ResourceLocation
) : CustomPacketPayload {

    override fun type(): CustomPacketPayload.Type<ToggleRecipeOutputPacket> = TYPE

    companion object {
        val TYPE: CustomPacketPayload.Type<ToggleRecipeOutputPacket> = CustomPacketPayload.Type(
            ResourceLocation.fromNamespaceAndPath("brecher_cultivation", "toggle_recipe_output")
        )

        /**
         * Fields are written in this order, pos then outputItemId, and read back in the same order
         * into the constructor.
         */
        val STREAM_CODEC: StreamCodec<RegistryFriendlyByteBuf, ToggleRecipeOutputPacket> = StreamCodec.composite(
            BlockPos.STREAM_CODEC, ToggleRecipeOutputPacket::pos,
            ResourceLocation.STREAM_CODEC, ToggleRecipeOutputPacket::outputItemId,
            ::ToggleRecipeOutputPacket
        )

        fun handle(packet: ToggleRecipeOutputPacket, context: IPayloadContext) {
            val chamberPos = packet.pos
            // The block runs later on the main game thread, so the menu and block entity are not
            // touched from the network thread.
            context.enqueueWork {
                val player = context.player()
                val menu = player.containerMenu
                if (menu !is CultivationChamberMenu) return@enqueueWork
                if (!menu.stillValid(player)) return@enqueueWork

                val blockEntity = menu.blockEntity ?: return@enqueueWork
                // Drops packets whose position differs from the chamber behind the open menu, so
                // naming other coordinates changes nothing.
                if (blockEntity.blockPos != chamberPos) return@enqueueWork
                blockEntity.toggleRecipeOutputDisabled(packet.outputItemId)
            }
        }
    }
}
