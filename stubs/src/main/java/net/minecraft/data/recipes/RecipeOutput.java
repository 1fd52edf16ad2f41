// Stand-in for net.minecraft.data.recipes.RecipeOutput: where recipe builders save their recipes.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

public interface RecipeOutput {
    /** Stand-in: takes the recipe's JSON; advancements are not generated. */
    void accept(ResourceLocation id, JsonObject recipe);
}
