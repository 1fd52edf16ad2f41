package net.galvalor.brecher_cultivation.client.renderer

import java.util.concurrent.ConcurrentHashMap

import net.minecraft.client.Minecraft
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.util.RandomSource
import net.minecraft.world.level.EmptyBlockGetter
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.IntegerProperty
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.config.ModConfig

/**
 * Calculates and caches bounding boxes from block models.
 *
 * Uses a multi-source approach for bounds calculation:
 * 1. BakedModel quads
 * 2. VoxelShape from [net.minecraft.world.level.block.state.BlockState] (fallback)
 *
 * For Cobblemon berry blocks the order is reversed and VoxelShape is tried first.
 */
object ModelBoundsCalculator {

    /**
     * Cache of calculated model bounds per blockstate.
     * Key is the full BlockState to properly handle stateful blocks.
     */
    private val boundsCache = ConcurrentHashMap<BlockState, ModelBounds>()

    /**
     * Cache of bounds for each growth stage of growable blocks.
     * Key is the Block, value is pair of (min age bounds, max age bounds).
     */
    private val ageBoundsCache = ConcurrentHashMap<Block, Pair<ModelBounds, ModelBounds>>()

    /**
     * Random source for quad collection.
     */
    private val randomSource = RandomSource.create()

    /**
     * Gets the bounding box for a block model.
     * Results are cached for performance.
     *
     * @param state The block state to calculate bounds for
     * @return ModelBounds with the model's bounding box
     */
    fun getBounds(state: BlockState): ModelBounds {
        // Lookup and insert are separate steps, so concurrent callers may both calculate the same
        // state. The later put overwrites the earlier one.
        return boundsCache[state] ?: run {
            // Prune before insert to keep cache bounded by cacheSize * 2.
            RenderUtils.pruneCache(boundsCache, MAX_CACHE_SIZE, "ModelBoundsCalculator")
            val bounds = calculateBounds(state)
            boundsCache[state] = bounds
            bounds
        }
    }

    /**
     * Re-reads the config on every access, so a changed cache size applies at the next insert. For
     * example, rendererCacheSize 256 prunes above 512 entries, down to 384.
     */
    private val MAX_CACHE_SIZE
        get() = ModConfig.rendererCacheSize * 2

    /**
     * Gets bounds for a specific growth stage of a block.
     * This is more accurate than using the default state for growable blocks.
     *
     * @param block The block type
     * @param age The age/stage value
     * @return ModelBounds for that specific growth stage
     */
    fun getBoundsForAge(block: Block, age: Int): ModelBounds {
        val defaultState = block.defaultBlockState()

        // Try to find the growth property (age, stage, etc.)
        val growthProperty = findGrowthProperty(defaultState)
            ?: return getBounds(defaultState)

        // Get valid range for this block
        val validAges = growthProperty.possibleValues
        // The 0 fallbacks apply only if the property reports no possible values.
        val minAge = validAges.minOrNull() ?: 0
        val maxAge = validAges.maxOrNull() ?: 0

        // Clamp to valid range
        val clampedAge = age.coerceIn(minAge, maxAge)

        // Failures return DEFAULT without storing it in boundsCache, so a failing state is retried
        // on every call.
        return try {
            val ageState = defaultState.setValue(growthProperty, clampedAge)
            getBounds(ageState)
        } catch (e: Exception) {
            BrecherCultivation.LOGGER.debug("Failed to get bounds for $block at age $age: ${e.message}")
            ModelBounds.DEFAULT
        }
    }

    /**
     * Gets the min and max bounds for a growable block across all its growth stages.
     *
     * @param block The block type
     * @return Pair of (bounds at minimum age, bounds at maximum age), or null if not growable
     */
    fun getAgeBounds(block: Block): Pair<ModelBounds, ModelBounds>? {
        // This cache is never pruned, but it holds only one entry per Block.
        ageBoundsCache[block]?.let { return it }

        val defaultState = block.defaultBlockState()
        val growthProperty = findGrowthProperty(defaultState) ?: return null

        val validAges = growthProperty.possibleValues
        val minAge = validAges.minOrNull() ?: return null
        val maxAge = validAges.maxOrNull() ?: return null

        // Calls calculateBounds directly, so these two states are not added to boundsCache. A
        // failure falls back to DEFAULT for that end only.
        val minBounds = try {
            val minState = defaultState.setValue(growthProperty, minAge)
            calculateBounds(minState)
        } catch (e: Exception) {
            ModelBounds.DEFAULT
        }

        val maxBounds = try {
            val maxState = defaultState.setValue(growthProperty, maxAge)
            calculateBounds(maxState)
        } catch (e: Exception) {
            ModelBounds.DEFAULT
        }

        val result = Pair(minBounds, maxBounds)
        ageBoundsCache[block] = result
        return result
    }

    /**
     * Calculates the bounding box for a block state.
     *
     * Strategy: Try BakedModel first, fall back to VoxelShape. For Cobblemon
     * berries VoxelShape is tried first and BakedModel is the fallback.
     */
    private fun calculateBounds(state: BlockState): ModelBounds {
        return try {
            // Order decides which source wins when both succeed. The other source is tried only if
            // the first returns null.
            val useShapeFirst = isCobblemonBerryBlock(state)

            if (useShapeFirst) {
                calculateFromVoxelShape(state)
                    ?: calculateFromBakedModel(state)
                    ?: ModelBounds.DEFAULT
            } else {
                calculateFromBakedModel(state)
                    ?: calculateFromVoxelShape(state)
                    ?: ModelBounds.DEFAULT
            }
        } catch (e: Exception) {
            BrecherCultivation.LOGGER.debug("Failed to calculate bounds for ${state.block}: ${e.message}")
            ModelBounds.DEFAULT
        }
    }

    /**
     * Detects Cobblemon berry blocks.
     */
    private fun isCobblemonBerryBlock(state: BlockState): Boolean = RenderUtils.isCobblemonBerryBlock(state)

    /**
     * Attempts to calculate bounds from the BakedModel's quads.
     *
     * @return ModelBounds if successful, null otherwise
     */
    private fun calculateFromBakedModel(state: BlockState): ModelBounds? {
        return try {
            val minecraft = Minecraft.getInstance()
            val blockRenderer = minecraft.blockRenderer
            val model = blockRenderer.getBlockModel(state)

            var minX = Float.MAX_VALUE
            var minY = Float.MAX_VALUE
            var minZ = Float.MAX_VALUE
            var maxX = -Float.MAX_VALUE
            var maxY = -Float.MAX_VALUE
            var maxZ = -Float.MAX_VALUE
            var hasQuads = false

            // The null direction covers quads not tied to a culling face. The six directions then
            // add the face-culled quads.
            val directions = listOf<Direction?>(null) + Direction.entries

            for (direction in directions) {
                val quads = try {
                    model.getQuads(state, direction, randomSource)
                } catch (e: Exception) {
                    continue
                }

                for (quad in quads) {
                    hasQuads = true
                    val vertices = quad.vertices
                    // Assumes four vertices per quad and derives the stride from the array length.
                    // For example, 32 ints gives a stride of 8, with position in the first three
                    // ints of each vertex.
                    val vertexCount = 4
                    val vertexStride = vertices.size / vertexCount

                    for (i in 0 until vertexCount) {
                        val baseIndex = i * vertexStride
                        // Skips vertices whose x, y, z would run past a short vertex array.
                        if (baseIndex + 2 < vertices.size) {
                            val x = java.lang.Float.intBitsToFloat(vertices[baseIndex])
                            val y = java.lang.Float.intBitsToFloat(vertices[baseIndex + 1])
                            val z = java.lang.Float.intBitsToFloat(vertices[baseIndex + 2])

                            // Skip non-finite values and positions far outside the block space
                            if (!x.isNaN() && !x.isInfinite() &&
                                !y.isNaN() && !y.isInfinite() &&
                                !z.isNaN() && !z.isInfinite() &&
                                x > -2f && x < 3f &&
                                y > -2f && y < 3f &&
                                z > -2f && z < 3f) {
                                minX = minOf(minX, x)
                                minY = minOf(minY, y)
                                minZ = minOf(minZ, z)
                                maxX = maxOf(maxX, x)
                                maxY = maxOf(maxY, y)
                                maxZ = maxOf(maxZ, z)
                            }
                        }
                    }
                }
            }

            // minX still at MAX_VALUE means quads existed but every vertex was rejected by the
            // range filter.
            if (!hasQuads || minX == Float.MAX_VALUE) {
                return null
            }

            val bounds = ModelBounds(minX, minY, minZ, maxX, maxY, maxZ)
            // Flat results (any extent of 0.001 or less) become null so the caller falls through
            // to the other source.
            if (bounds.isValid) bounds else null
        } catch (e: Exception) {
            BrecherCultivation.LOGGER.debug("BakedModel extraction failed for ${state.block}: ${e.message}")
            null
        }
    }

    /**
     * Calculates bounds from the block's VoxelShape.
     * Serves as the fallback and the primary source for Cobblemon berries.
     */
    private fun calculateFromVoxelShape(state: BlockState): ModelBounds? {
        return try {
            // Computed against an empty level at the origin, so shapes that depend on position or
            // neighbours resolve as they would there.
            val shape = state.getShape(
                EmptyBlockGetter.INSTANCE,
                BlockPos.ZERO,
                CollisionContext.empty()
            )

            if (shape.isEmpty || shape == Shapes.empty()) {
                return null
            }

            // bounds() is the box enclosing all parts of the shape. Unlike the quad path, this
            // result is not checked with isValid, so thin shapes pass through.
            val aabb = shape.bounds()

            ModelBounds(
                minX = aabb.minX.toFloat(),
                minY = aabb.minY.toFloat(),
                minZ = aabb.minZ.toFloat(),
                maxX = aabb.maxX.toFloat(),
                maxY = aabb.maxY.toFloat(),
                maxZ = aabb.maxZ.toFloat()
            )
        } catch (e: Exception) {
            BrecherCultivation.LOGGER.debug("VoxelShape extraction failed for ${state.block}: ${e.message}")
            null
        }
    }

    /**
     * Finds the growth property (age, stage, etc.) of a blockstate.
     * Convenience alias for [RenderUtils.findGrowthProperty].
     */
    private fun findGrowthProperty(state: BlockState): IntegerProperty? =
        RenderUtils.findGrowthProperty(state)

    /**
     * Clears the bounds caches.
     */
    fun clearCache() {
        // Both caches are cleared together because age bounds are calculated from the same state
        // bounds.
        boundsCache.clear()
        ageBoundsCache.clear()
        BrecherCultivation.LOGGER.debug("ModelBoundsCalculator caches cleared")
    }
}
