// Stand-in for me.shedaniel.rei.api.common.util.EntryStacks: makes single entry stacks.
package me.shedaniel.rei.api.common.util;

import me.shedaniel.rei.api.common.entry.EntryStack;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class EntryStacks {
    public static EntryStack<ItemStack> of(ItemLike item) { return new EntryStack<>(new ItemStack(item)); }
}
