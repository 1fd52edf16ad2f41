// Stand-in for dev.emi.emi.api.recipe.BasicEmiRecipe: a recipe whose subclass fills the inputs and outputs lists.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public abstract class BasicEmiRecipe implements EmiRecipe {
    protected EmiRecipeCategory category;
    protected ResourceLocation id;
    protected int width;
    protected int height;
    protected List<EmiIngredient> inputs = new ArrayList<>();
    /**
     * EMI's BasicEmiRecipe also keeps a catalysts list, which this stub lacks.
     */
    protected List<EmiStack> outputs = new ArrayList<>();

    /** The id may be null. */
    public BasicEmiRecipe(EmiRecipeCategory category, ResourceLocation id, int width, int height) {
        this.category = category;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public EmiRecipeCategory getCategory() { return category; }
    public ResourceLocation getId() { return id; }
    public List<EmiIngredient> getInputs() { return inputs; }
    public List<EmiStack> getOutputs() { return outputs; }
    public int getDisplayWidth() { return width; }
    public int getDisplayHeight() { return height; }
}
