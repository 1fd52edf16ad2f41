package net.galvalor.brecher_cultivation.integration.common

/**
 * Shared GUI layout constants for recipe viewer rendering
 */
object RecipeGuiConstants {
    // GUI dimensions
    const val WIDTH = 170
    const val HEIGHT = 65

    // Input slot positions
    const val SOIL_X = 10
    const val SOIL_Y = 24

    const val SEED_X = 30
    const val SEED_Y = 24

    const val FERTILIZER_X = 50
    const val FERTILIZER_Y = 24

    // Output positions (4 columns)
    const val OUTPUT_START_X = 96
    const val OUTPUT_START_Y = 15
    const val OUTPUT_COLUMNS = 4
    const val OUTPUT_SPACING = 18

    // Arrow position
    const val ARROW_X = 70
    const val ARROW_Y = 24

    // Calculate output position for given output index
    fun outputX(index: Int): Int = OUTPUT_START_X + (index % OUTPUT_COLUMNS) * OUTPUT_SPACING
    /**
     * Outputs fill row by row, four per row. Index 5 lands in column 1, row 1, giving x 114 and y
     * 33.
     */
    fun outputY(index: Int): Int = OUTPUT_START_Y + (index / OUTPUT_COLUMNS) * OUTPUT_SPACING
}
