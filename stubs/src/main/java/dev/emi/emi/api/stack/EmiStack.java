// Stand-in for dev.emi.emi.api.stack.EmiStack: one shown stack (an item stack here).
package dev.emi.emi.api.stack;

import dev.emi.emi.api.render.EmiRenderable;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class EmiStack implements EmiIngredient, EmiRenderable {
    public static final EmiStack EMPTY = new EmiStack(ItemStack.EMPTY);

    private final ItemStack stack;

    private EmiStack(ItemStack stack) {
        this.stack = stack;
    }

    /** Keeps a copy of the stack, count included. */
    public static EmiStack of(ItemStack stack) { return stack.isEmpty() ? EMPTY : new EmiStack(stack.copy()); }
    public static EmiStack of(ItemLike item) { return of(new ItemStack(item)); }
    public ItemStack getItemStack() { return stack; }
    public List<EmiStack> getEmiStacks() { return List.of(this); }

    @Override
    public String toString() { return "EmiStack[" + stack + "]"; }
}
