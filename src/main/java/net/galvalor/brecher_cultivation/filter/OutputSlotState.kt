package net.galvalor.brecher_cultivation.filter

/**
 * Overlay state for a single crop output slot.
 * Cycled top-to-bottom: NORMAL -> VOID -> KEEP_STOCK -> NORMAL.
 */
enum class OutputSlotState(
    val colorAccent: Int,
) {
    NORMAL(0xFF4169E1.toInt()),
    VOID(0xFFCC3333.toInt()),
    KEEP_STOCK(0xFF33AA33.toInt()),
    ;

    fun next(): OutputSlotState = entries[(ordinal + 1) % entries.size]

    companion object {
        /**
         * Any ordinal outside the entries, including negative ones, decodes as NORMAL instead of
         * throwing.
         */
        fun fromOrdinal(ordinal: Int): OutputSlotState = entries.getOrElse(ordinal) { NORMAL }
    }
}
