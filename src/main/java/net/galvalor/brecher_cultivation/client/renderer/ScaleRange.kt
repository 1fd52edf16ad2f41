package net.galvalor.brecher_cultivation.client.renderer

/**
 * Linear scale interpolation range.
 *
 * Interpolates between min and max scale based on a progress value.
 */
data class ScaleRange(
    val minScale: Float,
    val maxScale: Float
) {
    /**
     * Interpolates between min and max scale based on progress.
     *
     * @param progress Growth progress in range [0.0, 1.0]
     * @return Interpolated scale value
     */
    fun interpolate(progress: Float): Float {
        // Coerce progress to valid range to prevent invalid interpolation
        val clampedProgress = progress.coerceIn(0f, 1f)
        // With minScale 0.5 and maxScale 1.5, progress 0.25 gives 0.75. Out-of-range progress
        // yields exactly minScale or maxScale.
        return minScale + (maxScale - minScale) * clampedProgress
    }
}
