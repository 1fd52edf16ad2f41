package net.galvalor.brecher_cultivation.client.screen

/**
 * Screen rectangle of the recipe output overlay. [right] and [bottom] are exclusive edges.
 */
internal data class OverlayBounds(
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
) {
    val right: Int get() = x + width
    val bottom: Int get() = y + height

    /**
     * Half-open like the slot hit tests, so a point on the right or bottom edge lies outside.
     */
    fun contains(mouseX: Double, mouseY: Double): Boolean =
        mouseX >= x && mouseX < right && mouseY >= y && mouseY < bottom
}
