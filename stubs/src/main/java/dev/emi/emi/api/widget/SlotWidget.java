// Stand-in for dev.emi.emi.api.widget.SlotWidget: a slot showing an ingredient, with extra tooltip lines.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class SlotWidget implements Widget {
    private final EmiIngredient stack;
    private final int x;
    private final int y;
    private final List<Component> tooltip = new ArrayList<>();
    private boolean drawBack = true;
    private EmiRecipe recipe;

    public SlotWidget(EmiIngredient stack, int x, int y) {
        this.stack = stack;
        this.x = x;
        this.y = y;
    }

    public SlotWidget drawBack(boolean drawBack) {
        this.drawBack = drawBack;
        return this;
    }

    /** Marks the slot as an output of the recipe. */
    public SlotWidget recipeContext(EmiRecipe recipe) {
        this.recipe = recipe;
        return this;
    }

    public SlotWidget appendTooltip(Component line) {
        tooltip.add(line);
        return this;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public EmiIngredient getStack() { return stack; }
    /** The recipe given to recipeContext, or null. */
    public EmiRecipe getRecipe() { return recipe; }
    public List<Component> getTooltip() { return tooltip; }
}
