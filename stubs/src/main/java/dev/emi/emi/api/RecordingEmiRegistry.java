// Stand-in for EMI's registry: records the categories, workstations and recipes a plugin registers.
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordingEmiRegistry implements EmiRegistry {
    private final List<EmiRecipeCategory> categories = new ArrayList<>();
    private final Map<EmiRecipeCategory, List<EmiIngredient>> workstations = new LinkedHashMap<>();
    private final List<EmiRecipe> recipes = new ArrayList<>();

    public void run(EmiPlugin plugin) {
        plugin.register(this);
    }

    public void addCategory(EmiRecipeCategory category) {
        categories.add(category);
    }

    public void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
        workstations.computeIfAbsent(category, c -> new ArrayList<>()).add(workstation);
    }

    public void addRecipe(EmiRecipe recipe) {
        recipes.add(recipe);
    }

    public List<EmiRecipeCategory> getCategories() { return categories; }

    public List<EmiIngredient> getWorkstations(EmiRecipeCategory category) {
        return workstations.getOrDefault(category, List.of());
    }

    /** Every recipe, in the order added. */
    public List<EmiRecipe> getRecipes() { return recipes; }

    /** The category's recipes ordered by its sorter, as EMI lists them; ties keep the order added. */
    public List<EmiRecipe> getRecipes(EmiRecipeCategory category) {
        List<EmiRecipe> inCategory = new ArrayList<>(recipes.stream().filter(recipe -> recipe.getCategory() == category).toList());
        if (category.sorter != null) inCategory.sort(category.sorter);
        return inCategory;
    }
}
