package net.galvalor.brecher_cultivation.registry

import net.minecraft.world.inventory.MenuType
import net.minecraft.world.item.BlockItem
import net.minecraft.world.item.Item
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockBehaviour
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension
import net.neoforged.neoforge.registries.DeferredHolder
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.block.CultivationChamberBlock
import net.galvalor.brecher_cultivation.blockentity.CultivationChamberBlockEntity
import net.galvalor.brecher_cultivation.menu.CultivationChamberMenu

/**
 * The chamber's block, item, block entity type and menu type, all named cultivation_chamber in
 * the registers of [BrecherCultivation].
 */
object ModRegistry {

    val CULTIVATION_CHAMBER_BLOCK: DeferredHolder<Block, CultivationChamberBlock> =
        BrecherCultivation.BLOCKS.register("cultivation_chamber") { ->
            // Pickaxe with at least an iron tier, as the generated block tags say; no occlusion so
            // the renderer's contents stay visible.
            CultivationChamberBlock(
                BlockBehaviour.Properties.of().strength(3.5f).requiresCorrectToolForDrops().noOcclusion()
            )
        }

    val CULTIVATION_CHAMBER_ITEM: DeferredHolder<Item, BlockItem> =
        BrecherCultivation.ITEMS.register("cultivation_chamber") { ->
            BlockItem(CULTIVATION_CHAMBER_BLOCK.get(), Item.Properties())
        }

    val CULTIVATION_CHAMBER_BLOCK_ENTITY: DeferredHolder<BlockEntityType<*>, BlockEntityType<CultivationChamberBlockEntity>> =
        BrecherCultivation.BLOCK_ENTITIES.register("cultivation_chamber") { ->
            BlockEntityType.Builder.of(::CultivationChamberBlockEntity, CULTIVATION_CHAMBER_BLOCK.get()).build(null)
        }

    /**
     * The client builds its menu from the block position the server writes into the opening
     * buffer.
     */
    val CULTIVATION_CHAMBER_MENU: DeferredHolder<MenuType<*>, MenuType<CultivationChamberMenu>> =
        BrecherCultivation.MENUS.register("cultivation_chamber") { ->
            IMenuTypeExtension.create { containerId, inventory, extraData ->
                CultivationChamberMenu(containerId, inventory, extraData)
            }
        }

    /**
     * Touching this object adds the entries above to their registers; the registers bind them when
     * registration runs.
     */
    fun init() {
        BrecherCultivation.LOGGER.debug("Registered {} content entries", CULTIVATION_CHAMBER_BLOCK.id)
    }
}
