/*
 * Maps a decoded stack to its item's default instance; an empty stack becomes null.
 */
package net.galvalor.brecher_cultivation.blockentity

import net.minecraft.world.item.ItemStack

fun normalizedGhostItem(decodedItem: ItemStack?): ItemStack? =
    decodedItem?.takeUnless { it.isEmpty }?.item?.defaultInstance
