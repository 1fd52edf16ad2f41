// Stand-in for mezz.jei.api.registration.IRecipeRegistration: takes the recipes a plugin adds, per recipe type.
package mezz.jei.api.registration;

import java.util.List;
import mezz.jei.api.recipe.RecipeType;

public interface IRecipeRegistration {
    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);
}
