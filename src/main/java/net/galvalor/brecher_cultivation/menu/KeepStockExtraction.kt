/*
 * Computes how many items may leave a keep-stock slot, always leaving one.
 */
package net.galvalor.brecher_cultivation.menu

fun keepStockExtractionAmount(available: Int, requested: Int): Int = if (available <= 1 || requested <= 0) 0 else minOf(available - 1, requested)
