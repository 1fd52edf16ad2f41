// Stand-in for dev.emi.emi.api.stack.EmiIngredient: the stacks one recipe slot accepts.
package dev.emi.emi.api.stack;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.world.item.crafting.Ingredient;

public interface EmiIngredient {
    List<EmiStack> getEmiStacks();

    /** EmiStack.EMPTY for no items, the single stack for one, otherwise a list of every item the ingredient accepts. */
    static EmiIngredient of(Ingredient ingredient) {
        List<EmiStack> stacks = Stream.of(ingredient.getItems()).map(EmiStack::of).toList();
        if (stacks.isEmpty()) return EmiStack.EMPTY;
        if (stacks.size() == 1) return stacks.get(0);
        return () -> stacks;
    }
}
