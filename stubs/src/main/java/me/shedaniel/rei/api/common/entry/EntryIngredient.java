// Stand-in for me.shedaniel.rei.api.common.entry.EntryIngredient: an unmodifiable list of entry stacks for one slot.
package me.shedaniel.rei.api.common.entry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public final class EntryIngredient extends AbstractList<EntryStack<?>> {
    private final List<EntryStack<?>> stacks;

    private EntryIngredient(List<EntryStack<?>> stacks) {
        this.stacks = stacks;
    }

    public static EntryIngredient of(List<? extends EntryStack<?>> stacks) {
        return new EntryIngredient(List.copyOf(stacks));
    }

    @Override
    public EntryStack<?> get(int index) { return stacks.get(index); }

    @Override
    public int size() { return stacks.size(); }

    /** A new ingredient with the transformer applied to each entry, in order. */
    public EntryIngredient map(UnaryOperator<EntryStack<?>> transformer) {
        List<EntryStack<?>> mapped = new ArrayList<>();
        for (EntryStack<?> stack : stacks) mapped.add(transformer.apply(stack));
        return of(mapped);
    }
}
