package net.galvalor.brecher_cultivation.client.renderer

/**
 * Cached model bounds data class.
 *
 * Stores the bounding box of a block model in block-local coordinates,
 * where a full block spans from (0,0,0) to (1,1,1).
 *
 * @param minX Minimum X coordinate (west extent)
 * @param minY Minimum Y coordinate (bottom)
 * @param minZ Minimum Z coordinate (north extent)
 * @param maxX Maximum X coordinate (east extent)
 * @param maxY Maximum Y coordinate (top)
 * @param maxZ Maximum Z coordinate (south extent)
 */
data class ModelBounds(
    val minX: Float,
    val minY: Float,
    val minZ: Float,
    val maxX: Float,
    val maxY: Float,
    val maxZ: Float
) {
    /** Model width (X extent) */
    val width: Float get() = maxX - minX

    /** Model height (Y extent) */
    val height: Float get() = maxY - minY

    /** Model depth (Z extent) */
    val depth: Float get() = maxZ - minZ

    /** Check if bounds are valid (not empty or inverted) */
    val isValid: Boolean get() = width > 0.001f && height > 0.001f && depth > 0.001f

    /**
     * DEFAULT is what ModelBoundsCalculator returns whenever quad and shape extraction both fail
     * or throw. Its half-block height is therefore what callers get for models that cannot be
     * resolved.
     */
    companion object {
        /** Bounds of a full block */
        val FULL_BLOCK = ModelBounds(0f, 0f, 0f, 1f, 1f, 1f)

        /** Default bounds for short plant cross-model (fallback) */
        val DEFAULT = ModelBounds(0f, 0f, 0f, 1f, 0.5f, 1f)
    }
}
