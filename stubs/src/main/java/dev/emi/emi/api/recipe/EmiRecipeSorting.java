// Stand-in for dev.emi.emi.api.recipe.EmiRecipeSorting: ready-made recipe orders for categories.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import java.util.Comparator;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class EmiRecipeSorting {
    /** By outputs, then inputs: slot by slot on the first stack's item registry id (empty first), then by slot count. */
    public static Comparator<EmiRecipe> compareOutputThenInput() {
        return (a, b) -> {
            int byOutput = compareSlots(a.getOutputs(), b.getOutputs());
            return byOutput != 0 ? byOutput : compareSlots(a.getInputs(), b.getInputs());
        };
    }

    private static int compareSlots(List<? extends EmiIngredient> a, List<? extends EmiIngredient> b) {
        for (int i = 0; i < Math.min(a.size(), b.size()); i++) {
            int bySlot = Integer.compare(sortKey(a.get(i)), sortKey(b.get(i)));
            if (bySlot != 0) return bySlot;
        }
        return Integer.compare(a.size(), b.size());
    }

    private static int sortKey(EmiIngredient ingredient) {
        List<EmiStack> stacks = ingredient.getEmiStacks();
        ItemStack first = stacks.isEmpty() ? ItemStack.EMPTY : stacks.get(0).getItemStack();
        return first.isEmpty() ? -1 : Item.getId(first.getItem());
    }
}
