// Stand-in for mezz.jei.api.gui.builder.IRecipeLayoutBuilder: takes the slots a category places for a recipe.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
