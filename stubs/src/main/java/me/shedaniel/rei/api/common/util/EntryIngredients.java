// Stand-in for me.shedaniel.rei.api.common.util.EntryIngredients: makes entry ingredients from stacks and ingredients.
package me.shedaniel.rei.api.common.util;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.entry.EntryStack;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class EntryIngredients {
    public static EntryIngredient of(ItemStack stack) { return EntryIngredient.of(List.of(new EntryStack<>(stack))); }

    /** One entry per item the ingredient accepts, in the ingredient's order. */
    public static EntryIngredient ofIngredient(Ingredient ingredient) {
        List<EntryStack<?>> stacks = new ArrayList<>();
        for (ItemStack stack : ingredient.getItems()) stacks.add(new EntryStack<>(stack));
        return EntryIngredient.of(stacks);
    }
}
