package net.galvalor.brecher_cultivation.client.renderer

import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.min

import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.config.ModConfig

/**
 * Calculates automatic scale for crop models based on their bounding box.
 *
 * This allows the renderer to work with any model size without manual tuning.
 */
object AutoScaleCalculator {
    /** Maximum height in model units (working space) */
    const val CHAMBER_MAX_HEIGHT: Float = 0.52f

    /** Maximum X/Z dimension in model units */
    const val CHAMBER_MAX_WIDTH: Float = 0.7f

    /** Minimum visible scale (prevents crops from being invisible) */
    const val MIN_VISIBLE_SCALE: Float = 0.12f

    /** Maximum scale (prevents scaling up too large) */
    const val MAX_ALLOWED_SCALE: Float = 0.65f

    /** Default scale if calculation fails */
    const val DEFAULT_SCALE: Float = 0.35f

    /** Factor for X-cross models (need extra space) */
    private const val CROSS_MODEL_FACTOR = 0.85f

    /** Thread-safe cache for scale ranges per block */
    private val scaleRangeCache = ConcurrentHashMap<Block, ScaleRange>()

    /** Get max cache size from config at runtime */
    private val MAX_CACHE_SIZE: Int
        get() = ModConfig.rendererCacheSize

    /**
     * Get scale for a crop based on its growth progress.
     */
    fun getScale(block: Block, state: BlockState, growthProgress: Float): Float {
        // Get scale range for this block (from min-age to max-age)
        val range = getScaleRange(block)

        // Interpolate based on growth progress
        return range.interpolate(growthProgress)
    }

    /**
     * Get scale for a specific block state (calculates from actual model).
     */
    fun getScaleForState(state: BlockState): Float {
        val bounds = ModelBoundsCalculator.getBounds(state)
        return calculateScaleForBounds(bounds)
    }

    /**
     * Get scale for a specific age value.
     */
    fun getScaleForAge(block: Block, age: Int): Float {
        val bounds = ModelBoundsCalculator.getBoundsForAge(block, age)
        return calculateScaleForBounds(bounds)
    }

    /**
     * Get the scale range (min-age to max-age) for a block.
     * Used for interpolation during growth animations.
     * Thread-safe using ConcurrentHashMap.
     */
    fun getScaleRange(block: Block): ScaleRange {
        // Cache hit returns without pruning or recomputing.
        scaleRangeCache[block]?.let { return it }
        // Pruning happens before the insert, so the limit is applied while the map is one short of
        // the new entry. Two threads missing on the same block both compute it, and the later put
        // wins.
        RenderUtils.pruneCache(scaleRangeCache, MAX_CACHE_SIZE, "AutoScaleCalculator")
        val range = calculateScaleRange(block)
        scaleRangeCache[block] = range
        return range
    }

    /**
     * The result always has minScale <= maxScale, both within [MIN_VISIBLE_SCALE,
     * MAX_ALLOWED_SCALE]. That includes the fallback when an exception occurs.
     */
    private fun calculateScaleRange(block: Block): ScaleRange {
        try {
            // Try to get min and max age bounds (for proper scale interpolation)
            val ageBounds = ModelBoundsCalculator.getAgeBounds(block)
            if (ageBounds != null) {
                // Calculate scales for min and max age, then create range
                // NOTE: the min-age scale is NOT necessarily smaller than the max-age scale!
                val minAgeBounds = ageBounds.first
                val maxAgeBounds = ageBounds.second
                // If the min-age scale is 0.6 and the max-age scale is 0.3, the range becomes 0.3
                // -> 0.6.
                val minAgeScale = calculateScaleForBounds(minAgeBounds)
                val maxAgeScale = calculateScaleForBounds(maxAgeBounds)

                // minScale must be the smaller value for growth-progress interpolation.
                return ScaleRange(
                    minAgeScale.coerceAtMost(maxAgeScale).coerceAtLeast(MIN_VISIBLE_SCALE),
                    maxAgeScale.coerceAtLeast(minAgeScale).coerceAtMost(MAX_ALLOWED_SCALE)
                )
            } else {
                // No age property, calculate single scale and use as max
                // For min scale, use a smaller representation (roughly 40% of max)
                val defaultState = block.defaultBlockState()
                val bounds = ModelBoundsCalculator.getBounds(defaultState)
                val maxScale = calculateScaleForBounds(bounds)
                // A max of 0.5 gives a min of 0.2. A max of 0.2 would give 0.08, so the floor
                // lifts it to 0.12.
                val minScale = (maxScale * 0.4f).coerceAtLeast(MIN_VISIBLE_SCALE)

                return ScaleRange(
                    minScale,
                    maxScale.coerceAtMost(MAX_ALLOWED_SCALE)
                )
            }
        } catch (e: Exception) {
            BrecherCultivation.LOGGER.debug("Scale calculation failed for " + block + ": " + e.message)
            // Any failure falls back to a fixed 0.12 -> 0.35 range instead of propagating into
            // rendering.
            return ScaleRange(MIN_VISIBLE_SCALE, DEFAULT_SCALE)
        }
    }

    /**
     * Calculate scale that fits the bounds within chamber dimensions.
     * Accounts for cross-model rotation when applicable.
     */
    private fun calculateScaleForBounds(bounds: ModelBounds): Float {
        // Invalid bounds yield 0.35, which already lies inside the clamp range.
        if (!bounds.isValid) {
            return DEFAULT_SCALE
        }

        // Calculate scale based on different axes
        // We use the most restrictive (smallest) scale
        var heightScale = 0f
        // Extents at or below 0.001 would give a huge or infinite quotient, so such an axis does
        // not constrain the scale.
        if (bounds.height > 0.001f) {
            // A height of 1.0 gives 0.52, and a height of 0.5 gives 1.04 (clamped later to 0.65).
            heightScale = CHAMBER_MAX_HEIGHT / bounds.height
        } else {
            heightScale = MAX_ALLOWED_SCALE // Very flat model, use large scale
        }

        var widthScale = 0f
        if (bounds.width > 0.001f) {
            // Depth uses the same width limit below, so a 1.0 x 1.0 footprint gives 0.7 on both
            // axes.
            widthScale = CHAMBER_MAX_WIDTH / bounds.width
        } else {
            widthScale = MAX_ALLOWED_SCALE
        }

        var depthScale = 0f
        if (bounds.depth > 0.001f) {
            depthScale = CHAMBER_MAX_WIDTH / bounds.depth
        } else {
            depthScale = MAX_ALLOWED_SCALE
        }

        // Use the most restrictive scale (smallest)
        var scale = min(heightScale, min(widthScale, depthScale))

        // For X-cross models (typically more square), apply extra reduction
        // X-cross models rotate 45° around Y, so their diagonal becomes larger
        val isLikelyCrossModel = bounds.width > 0.5f && bounds.depth > 0.5f
                && abs(bounds.width - bounds.depth) < 0.2f
                && bounds.height > bounds.width * 0.5f

        // For a 1x1x1 cross model: min(0.52, 0.7, 0.7) = 0.52, times 0.85 gives 0.442.
        if (isLikelyCrossModel) {
            scale *= CROSS_MODEL_FACTOR
        }

        // Clamp to reasonable bounds
        return scale.coerceIn(MIN_VISIBLE_SCALE, MAX_ALLOWED_SCALE)
    }

    /**
     * Clear the scale cache.
     */
    fun clearCache() {
        // The next getScaleRange call for each block recomputes and re-caches its range.
        scaleRangeCache.clear()
        BrecherCultivation.LOGGER.debug("AutoScaleCalculator cache cleared")
    }

    /**
     * Debug method: Log scale info for a block.
     */
    fun debugBlock(block: Block) {
        val defaultState = block.defaultBlockState()
        val bounds = ModelBoundsCalculator.getBounds(defaultState)
        val ageBounds = ModelBoundsCalculator.getAgeBounds(block)
        // This populates the scale cache for the block as a side effect.
        val range = getScaleRange(block)

        BrecherCultivation.LOGGER.info("=== AutoScale Debug: " + block.descriptionId + " ===")
        BrecherCultivation.LOGGER.info(
            "Default bounds: " + bounds.width + "x" + bounds.height + "x" + bounds.depth
        )
        if (ageBounds != null) {
            BrecherCultivation.LOGGER.info(
                "Min age bounds: " + ageBounds.first.width + "x" + ageBounds.first.height + "x" + ageBounds.first.depth
            )
            BrecherCultivation.LOGGER.info(
                "Max age bounds: " + ageBounds.second.width + "x" + ageBounds.second.height + "x" + ageBounds.second.depth
            )
        } else {
            BrecherCultivation.LOGGER.info("No age property found")
        }
        BrecherCultivation.LOGGER.info(
            "Scale range: " + range.minScale + " -> " + range.maxScale
        )
    }
}
