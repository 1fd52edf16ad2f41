/*
 * Draws what a cultivation chamber block entity holds on each frame, in three steps: the soil,
 * then the plant on top of it, then an occasional fertilizer particle. Soil is drawn either as a
 * shrunken block model or, for bucket items, as a flat tinted fluid quad. The plant block comes
 * from the recipe's render block, or from the seed item through a cached lookup with special name
 * rules for Cobblemon items. Growth progress is mapped onto that block's age or growth property,
 * and the plant is scaled and turned about the chamber centre. Each part is wrapped in its own
 * pushPose/popPose pair, so no transform leaks into the next part.
 */
package net.galvalor.brecher_cultivation.client.renderer

import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.blaze3d.vertex.VertexConsumer
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.PI
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.LightTexture
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.block.BlockRenderDispatcher
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider
import net.minecraft.client.renderer.entity.ItemRenderer
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite
import net.minecraft.core.BlockPos
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.inventory.InventoryMenu
import net.minecraft.world.item.BlockItem
import net.minecraft.world.item.BucketItem
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemDisplayContext
import net.minecraft.world.item.ItemNameBlockItem
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.MilkBucketItem
import net.minecraft.world.level.BlockAndTintGetter
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.FarmBlock
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.IntegerProperty
import net.minecraft.world.level.material.Fluid
import net.minecraft.world.level.material.Fluids
import net.neoforged.fml.ModList
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions
import net.neoforged.neoforge.common.NeoForgeMod
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.blockentity.CultivationChamberBlockEntity
import net.galvalor.brecher_cultivation.config.ModConfig
import net.galvalor.brecher_cultivation.recipe.FertilizerRegistry
import org.joml.AxisAngle4f
import org.joml.Quaternionf

/**
 * Renders the soil, the growing plant and fertilizer particles of a cultivation chamber.
 */
class CultivationChamberRenderer(
    private val context: BlockEntityRendererProvider.Context
) : BlockEntityRenderer<CultivationChamberBlockEntity> {

    companion object {
        /**
         * Maps a seed item to the block drawn for it. Because it sits in the companion object,
         * every renderer instance shares it. Blocks.AIR is stored as a marker for items that have
         * no plant block, so repeated misses skip the lookup.
         */
        private val plantBlockCache = ConcurrentHashMap<Item, Block>()

        /**
         * Together with the soil scale below, these place the soil box at 0.125 to 0.875 on X and
         * Z and at 0.22 to 0.37 on Y inside the block.
         */
        private const val SOIL_OFFSET_X = 0.125
        private const val SOIL_OFFSET_Y = 0.22
        private const val SOIL_OFFSET_Z = 0.125

        private const val SOIL_SCALE_X = 0.75f
        private const val SOIL_SCALE_Y = 0.15f
        private const val SOIL_SCALE_Z = 0.75f

        /**
         * The fluid quad is drawn at local height 1.0, which is the top of the scaled soil box
         * (0.22 + 0.15 = 0.37 block units). The inset keeps its corners slightly inside the box
         * edges. A fallback colour of -1 is 0xFFFFFFFF, so all four channels read 255, which gives
         * opaque white.
         */
        private const val FLUID_SURFACE_HEIGHT = 1.0f
        private const val FLUID_SURFACE_INSET = 0.001f
        private const val FLUID_FALLBACK_COLOR = -1

        /**
         * The plant origin sits at the horizontal centre of the block. It starts at 0.38, just
         * above the soil top at 0.37. Block models span 0 to 1, so they are shifted by -0.5 on X
         * and Z to centre them on that origin.
         */
        private const val PLANT_CENTER_X = 0.5
        private const val PLANT_BASE_Y = 0.38
        private const val PLANT_CENTER_Z = 0.5
        private const val PLANT_GROWTH_LIFT = 0.05
        private const val BLOCK_CENTER_OFFSET = -0.5
        private const val ITEM_FALLBACK_Y_OFFSET = 0.2

        /**
         * Resets the plant block cache together with the other named render caches. Seed-to-block
         * results are computed again on later frames.
         */
        fun clearCache() {
            plantBlockCache.clear()
            ModelBoundsCalculator.clearCache()
            AutoScaleCalculator.clearCache()
            CobblemonBerryHelper.clearStaticCache()
            BrecherCultivation.LOGGER.debug("CultivationChamberRenderer caches cleared")
        }

        /**
         * Returns the fluid to draw for a soil item, or null so the caller falls back to block
         * rendering. A bucket holding Fluids.EMPTY gives null. That empty bucket is not a
         * BlockItem either, so it is drawn as dirt.
         */
        private fun getFluidFromItem(item: Item): Fluid? {
            return when (item) {
                is BucketItem -> item.content.takeIf { it != Fluids.EMPTY }
                is MilkBucketItem -> {
                    // If the milk fluid cannot be read, the exception handler returns null, and
                    // the milk bucket is then drawn as dirt like any other non-block item.
                    try {
                        NeoForgeMod.MILK.get().takeIf { NeoForgeMod.MILK.isBound }
                    } catch (e: Exception) {
                        null
                    }
                }
                else -> null
            }
        }

        /**
         * Cobblemon berry detection, delegated to RenderUtils
         */
        private fun isCobblemonBerry(item: Item): Boolean {
            return RenderUtils.isCobblemonBerry(item)
        }
    }

    private val blockRenderer: BlockRenderDispatcher = context.blockRenderDispatcher
    private val itemRenderer: ItemRenderer = Minecraft.getInstance().itemRenderer
    /**
     * Built on first access, and only when the cobblemon mod is loaded. If construction throws, a
     * warning is logged and null is kept. Kotlin's lazy caches that null, so construction is never
     * retried and berry item rendering is skipped.
     */
    private val cobblemonHelper: CobblemonBerryHelper? by lazy {
        if (ModList.get().isLoaded("cobblemon")) {
            try {
                CobblemonBerryHelper(context)
            } catch (e: Exception) {
                BrecherCultivation.LOGGER.warn("Failed to initialize Cobblemon berry helper: ${e.message}")
                null
            }
        } else null
    }

    private fun addFluidVertex(
        consumer: VertexConsumer,
        pose: PoseStack.Pose,
        x: Float, y: Float, z: Float,
        r: Int, g: Int, b: Int, a: Int,
        u: Float, v: Float,
        packedLight: Int
    ) {
        // Each vertex has a normal pointing straight up (0, 1, 0) in the current pose, so the quad
        // is lit as a horizontal surface.
        consumer.addVertex(pose, x, y, z)
            .setColor(r, g, b, a)
            .setUv(u, v)
            .setLight(packedLight)
            .setNormal(pose, 0.0f, 1.0f, 0.0f)
    }

    /**
     * Draws one horizontal quad of the fluid's still texture across the top of the soil box. It
     * draws nothing if the fluid has no still texture or if the atlas returns the missing-texture
     * sprite.
     */
    private fun renderFluidSoil(
        fluid: Fluid,
        poseStack: PoseStack,
        buffer: MultiBufferSource,
        packedLight: Int,
        level: BlockAndTintGetter?,
        pos: BlockPos?
    ) {
        val extensions = IClientFluidTypeExtensions.of(fluid)
        val stillTexture = extensions.getStillTexture() ?: return
        val textureAtlas = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
        val sprite = textureAtlas.apply(stillTexture)
        if (sprite.contents().name() == MissingTextureAtlasSprite.getLocation()) return

        val fluidState = fluid.defaultFluidState()
        // The position-aware tint is used only when both level and position are known. Otherwise
        // the fluid's default tint is used.
        val tint = if (level != null && pos != null) {
            extensions.getTintColor(fluidState, level, pos)
        } else {
            extensions.getTintColor()
        }

        // The tint is read as ARGB. For example, 0x80FF0000 gives a=128, r=255, g=0, b=0. A tint
        // of exactly 0 is replaced by opaque white.
        val tintColor = if (tint != 0) tint else FLUID_FALLBACK_COLOR
        val a = (tintColor shr 24) and 0xFF
        val r = (tintColor shr 16) and 0xFF
        val g = (tintColor shr 8) and 0xFF
        val b = tintColor and 0xFF

        val fluidLuminosity = fluid.fluidType.lightLevel
        // A fluid with any light level is drawn full-bright, whatever the light at the chamber.
        val finalLight = if (fluidLuminosity > 0) LightTexture.FULL_BRIGHT else packedLight

        // The quad goes into the translucent buffer, so alpha from the tint is applied.
        val vertexConsumer = buffer.getBuffer(RenderType.translucent())
        val pose = poseStack.last()

        val y = FLUID_SURFACE_HEIGHT
        val inset = FLUID_SURFACE_INSET

        // The four corners are emitted in order around the square, so they form one quad. Each
        // corner carries the matching sprite UV corner, so the whole texture spans the surface.
        addFluidVertex(vertexConsumer, pose, inset, y, inset, r, g, b, a, sprite.u0, sprite.v0, finalLight)
        addFluidVertex(vertexConsumer, pose, inset, y, 1.0f - inset, r, g, b, a, sprite.u0, sprite.v1, finalLight)
        addFluidVertex(vertexConsumer, pose, 1.0f - inset, y, 1.0f - inset, r, g, b, a, sprite.u1, sprite.v1, finalLight)
        addFluidVertex(vertexConsumer, pose, 1.0f - inset, y, inset, r, g, b, a, sprite.u1, sprite.v0, finalLight)
    }

    override fun render(
        blockEntity: CultivationChamberBlockEntity,
        partialTick: Float,
        poseStack: PoseStack,
        buffer: MultiBufferSource,
        packedLight: Int,
        packedOverlay: Int
    ) {
        val soil = blockEntity.getSoil()
        val seed = blockEntity.getSeed()
        val growth = blockEntity.getGrowthProgress()

        // Scaling by 0.75 × 0.15 × 0.75 squashes a full block model, or the unit fluid quad, into
        // the soil box. It is popped before the plant is drawn.
        if (!soil.isEmpty) {
            poseStack.pushPose()
            poseStack.translate(SOIL_OFFSET_X, SOIL_OFFSET_Y, SOIL_OFFSET_Z)
            poseStack.scale(SOIL_SCALE_X, SOIL_SCALE_Y, SOIL_SCALE_Z)
            val item = soil.item
            val fluid = getFluidFromItem(item)
            if (fluid != null) {
                renderFluidSoil(fluid, poseStack, buffer, packedLight, blockEntity.level, blockEntity.blockPos)
            } else {
                // Any item that is not a BlockItem is drawn as dirt. A BlockItem whose block is
                // air is skipped entirely.
                val soilBlock = (soil.item as? BlockItem)?.block ?: Blocks.DIRT
                if (soilBlock != Blocks.AIR) {
                    val state = when {
                        // Farmland is given moisture 7 so it shows the wet texture; other soils
                        // use their default state.
                        soilBlock == Blocks.FARMLAND -> Blocks.FARMLAND.defaultBlockState()
                            .setValue(FarmBlock.MOISTURE, 7)
                        else -> soilBlock.defaultBlockState()
                    }
                    blockRenderer.renderSingleBlock(state, poseStack, buffer, packedLight, packedOverlay)
                }
            }
            poseStack.popPose()
        }

        // A plant is only drawn when soil is present, even if a seed is inserted.
        if (!seed.isEmpty && !soil.isEmpty) {
            poseStack.pushPose()
            poseStack.translate(PLANT_CENTER_X, PLANT_BASE_Y, PLANT_CENTER_Z)

            // The order matters. Translate to the centre, then scale, then lift, then rotate.
            // Because scaling comes first, the lift is in scaled units: growth 1.0 at scale 0.3
            // raises the plant by 0.05 × 0.3 = 0.015 blocks. The rotation also turns the plant
            // about the centre rather than about a corner.
            val scale = calculateScale(blockEntity, seed, growth)
            poseStack.scale(scale, scale, scale)
            poseStack.translate(0.0, growth * PLANT_GROWTH_LIFT, 0.0)

            // The yaw is fixed per block position, so a chamber keeps the same angle every frame.
            // The remainder lies between -359 and 359 degrees, and a negative value is simply the
            // opposite turn direction.
            val rotation = (blockEntity.blockPos.hashCode() % 360).toFloat()
            poseStack.mulPose(Quaternionf(AxisAngle4f(rotation * PI.toFloat() / 180f, 0f, 1f, 0f)))

            renderPlant(blockEntity, seed, growth, poseStack, buffer, packedLight, packedOverlay)

            poseStack.popPose()
        }

        if (FertilizerRegistry.SYSTEM_ENABLED && blockEntity.hasFertilizer()) {
            val level = blockEntity.level ?: return
            // Roughly 5% of render calls spawn one particle, so the rate follows the frame rate.
            // The particle starts at mid-height within ±0.25 of the centre and drifts upward at
            // 0.05.
            if (level.random.nextFloat() < 0.05f) {
                val x = blockEntity.blockPos.x + 0.5
                val y = blockEntity.blockPos.y + 0.5
                val z = blockEntity.blockPos.z + 0.5
                level.addParticle(
                    ParticleTypes.HAPPY_VILLAGER,
                    x + (level.random.nextDouble() - 0.5) * 0.5,
                    y,
                    z + (level.random.nextDouble() - 0.5) * 0.5,
                    0.0, 0.05, 0.0
                )
            }
        }
    }

    /**
     * Picks the plant block, sets its growth stage from progress and draws it around the centred
     * origin. It falls back to drawing the seed as a ground item when no block is found.
     */
    private fun renderPlant(
        blockEntity: CultivationChamberBlockEntity,
        seed: ItemStack,
        growth: Float,
        poseStack: PoseStack,
        buffer: MultiBufferSource,
        packedLight: Int,
        packedOverlay: Int
    ) {
        // Cobblemon berries resolve their own block; everything else checks the recipe's render block first
        val plantBlock = if (isCobblemonBerry(seed.item)) {
            // Berry seeds ignore the recipe's render block and always go through the seed lookup.
            getPlantBlock(seed)
        } else {
            // For non-Cobblemon items, prioritize recipe's renderBlock
            getPlantBlockFromRecipe(blockEntity) ?: getPlantBlock(seed)
        }

        if (plantBlock != null) {
            // Get the default block state
            var state = plantBlock.defaultBlockState()

            // A block counts as a berry block when its namespace is cobblemon and its full id
            // contains "berry".
            val blockLocation = BuiltInRegistries.BLOCK.getKey(plantBlock)
            val blockIdStr = blockLocation.toString()
            val isCobblemonBlock = blockLocation.namespace == "cobblemon"
            val isBerryBlock = isCobblemonBlock && blockIdStr.contains("berry")

            if (isBerryBlock) {
                // Handle Cobblemon berry blocks with age property
                val ageProperty = findAgeProperty(state)
                // Berry blocks without an age property are not handled here. They fall through to
                // the general growth-property path below.
                if (ageProperty != null) {
                    // The default of 5 applies only if the property reports no values.
                    val maxAge = ageProperty.possibleValues.maxOrNull() ?: 5
                    val finalAge = calculateCobblemonAge(growth, maxAge)
                    state = state.setValue(ageProperty, finalAge)

                    // Render the berry bush block
                    poseStack.pushPose()
                    poseStack.translate(BLOCK_CENTER_OFFSET, 0.0, BLOCK_CENTER_OFFSET)
                    blockRenderer.renderSingleBlock(state, poseStack, buffer, packedLight, packedOverlay)
                    poseStack.popPose()

                    // Render berry items once the age reaches 4
                    if (finalAge >= 4) {
                        val itemLocation = BuiltInRegistries.ITEM.getKey(seed.item)
                        cobblemonHelper?.let { helper ->
                            poseStack.pushPose()
                            poseStack.translate(BLOCK_CENTER_OFFSET, 0.0, BLOCK_CENTER_OFFSET)

                            helper.tryRenderBerry(
                                blockEntity.blockPos,
                                blockEntity.level,
                                itemLocation.toString(),
                                state,
                                finalAge,
                                poseStack,
                                buffer,
                                packedLight,
                                packedOverlay
                            )

                            poseStack.popPose()
                        }
                    }
                    // Returning here keeps the berry bush from being drawn a second time by the
                    // general path below.
                    return
                }
            }

            // Handle other growable blocks (vanilla crops, modded crops, etc.)
            val growthProperty = findGrowthProperty(state)
            if (growthProperty != null) {
                // Other blocks take a linear stage. Growth 0.5 with maxStage 7 gives (0.5 ×
                // 8).toInt() = 4. Growth 1.0 gives 8, which the minOf below clamps to 7.
                val maxStage = growthProperty.possibleValues.maxOrNull() ?: 7

                // Special handling for Cobblemon blocks
                val stage = if (isCobblemonBlock && growthProperty.name == "age") {
                    calculateCobblemonAge(growth, maxStage)
                } else {
                    // Normal growth calculation
                    (growth * (maxStage + 1)).toInt()
                }

                // Clamp to max stage
                val finalStage = minOf(stage, maxStage)
                state = state.setValue(growthProperty, finalStage)
            }

            // Render the block with growth stage
            poseStack.pushPose()
            poseStack.translate(BLOCK_CENTER_OFFSET, 0.0, BLOCK_CENTER_OFFSET)
            blockRenderer.renderSingleBlock(state, poseStack, buffer, packedLight, packedOverlay)
            poseStack.popPose()
        } else {
            // Fallback to item rendering
            poseStack.pushPose()
            // The item is raised by 0.2 in the already scaled space. It is drawn with the GROUND
            // display context and a seed value of 0.
            poseStack.translate(0.0, ITEM_FALLBACK_Y_OFFSET, 0.0)
            itemRenderer.renderStatic(
                seed,
                ItemDisplayContext.GROUND,
                packedLight,
                packedOverlay,
                poseStack,
                buffer,
                blockEntity.level,
                0
            )
            poseStack.popPose()
        }
    }

    /**
     * Maps growth progress to a Cobblemon age stage, reaching maxAge at 70% progress
     */
    private fun calculateCobblemonAge(growth: Float, maxAge: Int): Int {
        // Progress is mapped in steps, not linearly. For example, growth 0.4 with maxAge 5 gives
        // age 3, and growth 0.8 gives 5. With maxAge 3, growth 0.6 yields 4 from the table, but
        // the final minOf clamps it to 3.
        val age = when {
            growth < 0.1f -> 0
            growth < 0.2f -> 1
            growth < 0.35f -> 2
            growth < 0.5f -> 3
            growth < 0.7f -> 4
            else -> maxAge
        }
        return minOf(age, maxAge)
    }

    private fun getPlantBlockFromRecipe(blockEntity: CultivationChamberBlockEntity): Block? {
        // Returns null when the recipe names no render block. An unknown id resolves to air in the
        // block registry, which is also treated as none.
        val renderBlockId = blockEntity.getRenderBlock() ?: return null
        val block = BuiltInRegistries.BLOCK.get(renderBlockId)
        return if (block != Blocks.AIR) block else null
    }

    /**
     * The recipe's render scale, when present, takes priority. Otherwise the scale comes from the
     * plant block, and when no block is found from a fixed fallback range.
     */
    private fun calculateScale(
        blockEntity: CultivationChamberBlockEntity,
        seed: ItemStack,
        growth: Float
    ): Float {
        val recipeScale = blockEntity.getRenderScale()
        if (recipeScale != null) {
            val clampedProgress = growth.coerceIn(0f, 1f)
            // Linear blend between min and max using clamped progress. For example, min 0.2, max
            // 0.6 and growth 0.5 give 0.4.
            return recipeScale.min + (recipeScale.max - recipeScale.min) * clampedProgress
        }

        // This repeats the block choice made in renderPlant, so the scale and the drawn block
        // agree.
        val plantBlock = if (isCobblemonBerry(seed.item)) {
            getPlantBlock(seed)
        } else {
            getPlantBlockFromRecipe(blockEntity) ?: getPlantBlock(seed)
        }

        if (plantBlock != null) {
            val state = plantBlock.defaultBlockState()
            val growthProperty = findGrowthProperty(state)
            // For blocks with a growth property, the scale does not depend on progress. The
            // visible growth comes from the stage that renderPlant sets.
            if (growthProperty != null) {
                val maxStage = growthProperty.possibleValues.maxOrNull() ?: 7
                return AutoScaleCalculator.getScaleForAge(plantBlock, maxStage)
            }
            return AutoScaleCalculator.getScale(plantBlock, plantBlock.defaultBlockState(), growth)
        }

        val clampedProgress = growth.coerceIn(0f, 1f)
        // The fallback scale grows from 0.12 to 0.35. For example, growth 0.5 gives 0.12 + 0.115 =
        // 0.235.
        return 0.12f + (clampedProgress * 0.23f)
    }

    private fun findAgeProperty(state: BlockState): IntegerProperty? {
        return RenderUtils.findAgeProperty(state)
    }

    private fun findGrowthProperty(state: BlockState): IntegerProperty? {
        return RenderUtils.findGrowthProperty(state)
    }

    /**
     * Returns the cached or computed plant block for the seed's item, or null when none exists.
     */
    private fun getPlantBlock(seed: ItemStack): Block? {
        val item = seed.item

        val cached = plantBlockCache[item]
        if (cached != null) {
            return if (cached == Blocks.AIR) null else cached
        }

        // Called with the configured cache size before a new entry may be added. A cache hit
        // returns above and never reaches this call.
        RenderUtils.pruneCache(plantBlockCache, ModConfig.rendererCacheSize, "PlantBlock")

        // AIR is cached as a marker for items without a plant block
        val block = plantBlockCache.getOrPut(item) {
            computePlantBlock(item)
        }

        return if (block == Blocks.AIR) null else block
    }

    /**
     * Returns the plant block for the item, or Blocks.AIR when there is none. Item name block
     * items use their own block directly.
     */
    private fun computePlantBlock(item: Item): Block {
        if (item is ItemNameBlockItem) {
            return item.block
        }

        val itemLocation = BuiltInRegistries.ITEM.getKey(item)
        val itemIdStr = itemLocation.toString()

        // For Cobblemon items the item id is tried as a block id. Misses in the block registry
        // come back as air, which is why each lookup is compared against Blocks.AIR.
        if (itemLocation.namespace == "cobblemon") {
            if (itemIdStr.contains("berry")) {
                val berryLocation = ResourceLocation.tryParse(itemIdStr)
                if (berryLocation != null) {
                    val berryBlock = BuiltInRegistries.BLOCK.get(berryLocation)
                    if (berryBlock != Blocks.AIR) {
                        return berryBlock
                    }
                }
                // An unmatched berry item falls back to the sweet berry bush.
                return Blocks.SWEET_BERRY_BUSH
            }

            if (itemIdStr.contains("apricorn")) {
                val directLocation = ResourceLocation.tryParse(itemIdStr)
                if (directLocation != null) {
                    val directBlock = BuiltInRegistries.BLOCK.get(directLocation)
                    if (directBlock != Blocks.AIR) {
                        return directBlock
                    }
                }

                // An apricorn seed whose id is not itself a block tries the matching sapling. For
                // example, "cobblemon:red_apricorn_seed" has the path "red_apricorn_seed", giving
                // the color "red" and the id "cobblemon:red_apricorn_sapling". If that also fails,
                // an oak sapling is used.
                if (itemIdStr.contains("apricorn_seed")) {
                    val path = itemLocation.path
                    val color = path.substringBefore("_apricorn_seed")
                    val altName = "cobblemon:${color}_apricorn_sapling"
                    val altLocation = ResourceLocation.tryParse(altName)
                    if (altLocation != null) {
                        val altBlock = BuiltInRegistries.BLOCK.get(altLocation)
                        if (altBlock != Blocks.AIR) {
                            return altBlock
                        }
                    }
                }

                return Blocks.OAK_SAPLING
            }

            val cobblemonLocation = ResourceLocation.tryParse(itemIdStr)
            if (cobblemonLocation != null) {
                val cobblemonBlock = BuiltInRegistries.BLOCK.get(cobblemonLocation)
                if (cobblemonBlock != Blocks.AIR) {
                    return cobblemonBlock
                }
            }
        }

        // Vanilla items that are not item name block items map to their planted block. Anything
        // else returns air, which is cached as "no plant block".
        return when (item) {
            Items.CARROT -> Blocks.CARROTS
            Items.POTATO -> Blocks.POTATOES
            Items.SUGAR_CANE -> Blocks.SUGAR_CANE
            Items.BAMBOO -> Blocks.BAMBOO
            Items.CACTUS -> Blocks.CACTUS
            Items.COCOA_BEANS -> Blocks.COCOA
            else -> Blocks.AIR
        }
    }


}
