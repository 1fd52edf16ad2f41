/*
 * Places the overlay right of the anchor, else left of it, else at the right-side position clamped
 * into the viewport, and clamps the top edge so the whole rectangle fits.
 */
package net.galvalor.brecher_cultivation.client.screen

/**
 * Calculates overlay bounds beside a host widget while keeping every rectangle
 * fully inside the enclosing viewport.
 */
internal fun calculateAnchoredOverlayBounds(
    viewportWidth: Int,
    viewportHeight: Int,
    anchorX: Int,
    anchorY: Int,
    anchorWidth: Int,
    preferredWidth: Int,
    preferredHeight: Int,
    gap: Int,
): OverlayBounds {
    val safeViewportWidth = viewportWidth.coerceAtLeast(0)
    val safeViewportHeight = viewportHeight.coerceAtLeast(0)
    // Clamping the size to the viewport keeps both coerceIn upper bounds non-negative, so neither
    // range is ever empty.
    val width = preferredWidth.coerceIn(0, safeViewportWidth)
    val height = preferredHeight.coerceIn(0, safeViewportHeight)
    val rightX = anchorX + anchorWidth + gap
    val leftX = anchorX - width - gap
    val maxX = safeViewportWidth - width
    val x = when {
        // Example: viewport width 100, anchorX 70, anchorWidth 10, gap 4 and width 20 give rightX
        // 84, which would end at 104, so leftX 46 is used.
        rightX >= 0 && rightX + width <= safeViewportWidth -> rightX
        leftX >= 0 && leftX + width <= safeViewportWidth -> leftX
        else -> rightX.coerceIn(0, maxX)
    }
    val y = anchorY.coerceIn(0, safeViewportHeight - height)
    return OverlayBounds(x, y, width, height)
}
