// Stand-in for net.minecraft.data.recipes.RecipeProvider: writes the recipes its subclass builds.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public abstract class RecipeProvider implements DataProvider {
    private final PackOutput.PathProvider recipePathProvider;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.recipePathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
        this.registries = registries;
    }

    protected abstract void buildRecipes(RecipeOutput recipeOutput);

    /** An "inventory changed" unlock criterion for having the item. */
    protected static Criterion has(ItemLike item) {
        return new Criterion(item.asItem());
    }

    @Override
    public void run(CachedOutput output) throws IOException {
        // Blocks on the registry lookup and writes every recipe before returning, whereas the real
        // provider's run returns a future and saves asynchronously.
        registries.join();
        Map<ResourceLocation, JsonObject> recipes = new LinkedHashMap<>();
        buildRecipes((id, recipe) -> {
            if (recipes.put(id, recipe) != null) throw new IllegalStateException("Duplicate recipe " + id);
        });
        for (Map.Entry<ResourceLocation, JsonObject> recipe : recipes.entrySet()) {
            DataProvider.saveStable(output, recipe.getValue(), recipePathProvider.json(recipe.getKey()));
        }
    }

    @Override
    public String getName() {
        return "Recipes";
    }

    /** Stand-in for net.minecraft.advancements.Criterion (a package outside the data stand-ins); only has() makes one. */
    public record Criterion(Item item) {
    }
}
