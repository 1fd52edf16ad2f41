package net.galvalor.brecher_cultivation.block

import com.mojang.serialization.MapCodec
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.util.RandomSource
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.BaseEntityBlock
import net.minecraft.world.level.block.BonemealableBlock
import net.minecraft.world.level.block.RenderShape
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.BlockEntityTicker
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.BlockHitResult
import net.galvalor.brecher_cultivation.blockentity.CultivationChamberBlockEntity
import net.galvalor.brecher_cultivation.blockentity.outputComparatorSignal
import net.galvalor.brecher_cultivation.blockentity.outputSlotFullness
import net.galvalor.brecher_cultivation.config.ModConfig
import net.galvalor.brecher_cultivation.registry.ModRegistry

/**
 * The cultivation chamber block. Its block entity holds the inventory and growth; the block
 * opens the menu, ticks the block entity, drops its contents when broken and reports to
 * comparators.
 */
class CultivationChamberBlock(properties: Properties) : BaseEntityBlock(properties), BonemealableBlock {

    override fun codec(): MapCodec<out BaseEntityBlock> = CODEC

    override fun newBlockEntity(pos: BlockPos, state: BlockState): BlockEntity =
        CultivationChamberBlockEntity(pos, state)

    /**
     * The block model draws the chamber itself; the block entity renderer adds the contents.
     */
    override fun getRenderShape(state: BlockState): RenderShape = RenderShape.MODEL

    /**
     * Ticks on both sides: the server grows and harvests, the client predicts growth.
     */
    override fun <T : BlockEntity> getTicker(
        level: Level,
        state: BlockState,
        type: BlockEntityType<T>
    ): BlockEntityTicker<T>? =
        createTickerHelper(type, ModRegistry.CULTIVATION_CHAMBER_BLOCK_ENTITY.get()) { _, _, _, chamber ->
            chamber.tick()
        }

    /**
     * The block entity is the menu provider; the position goes into the opening buffer so the
     * client menu can find its copy of the chamber.
     */
    override fun useWithoutItem(
        state: BlockState,
        level: Level,
        pos: BlockPos,
        player: Player,
        hitResult: BlockHitResult
    ): InteractionResult {
        if (!level.isClientSide) {
            val chamber = level.getBlockEntity(pos) as? CultivationChamberBlockEntity
            chamber?.let { player.openMenu(it) { buffer -> buffer.writeBlockPos(pos) } }
        }
        return InteractionResult.sidedSuccess(level.isClientSide)
    }

    /**
     * Only a change to another block drops the contents; the block entity goes with the block.
     */
    override fun onRemove(state: BlockState, level: Level, pos: BlockPos, newState: BlockState, movedByPiston: Boolean) {
        if (!state.`is`(newState.block)) {
            (level.getBlockEntity(pos) as? CultivationChamberBlockEntity)?.dropInventory()
        }
        super.onRemove(state, level, pos, newState, movedByPiston)
    }

    override fun hasAnalogOutputSignal(state: BlockState): Boolean = true

    /**
     * Growth progress when ModConfig says so, otherwise the fullness of the 8 output slots.
     */
    override fun getAnalogOutputSignal(state: BlockState, level: Level, pos: BlockPos): Int {
        val chamber = level.getBlockEntity(pos) as? CultivationChamberBlockEntity ?: return 0
        if (ModConfig.comparatorShowsGrowth()) return chamber.getGrowthComparatorSignal()
        val inventory = chamber.inventory
        val fullness = CultivationChamberBlockEntity.OUTPUT_SLOTS.map { slot ->
            val stack = inventory.getStackInSlot(slot)
            outputSlotFullness(stack.count, inventory.getSlotLimit(slot), stack.maxStackSize)
        }
        return outputComparatorSignal(fullness.toFloatArray())
    }

    /**
     * Bone meal reaches the chamber only while the fertilizer/bonemeal system is enabled.
     */
    override fun isValidBonemealTarget(level: LevelReader, pos: BlockPos, state: BlockState): Boolean =
        ModConfig.isFertilizerSystemEnabled &&
            (level.getBlockEntity(pos) as? CultivationChamberBlockEntity)?.canAcceptBonemeal() == true

    override fun isBonemealSuccess(level: Level, random: RandomSource, pos: BlockPos, state: BlockState): Boolean = true

    override fun performBonemeal(level: ServerLevel, random: RandomSource, pos: BlockPos, state: BlockState) {
        (level.getBlockEntity(pos) as? CultivationChamberBlockEntity)?.applyBonemeal()
    }

    companion object {
        /** The block's codec, built from its constructor. */
        val CODEC: MapCodec<CultivationChamberBlock> = simpleCodec(::CultivationChamberBlock)
    }
}
