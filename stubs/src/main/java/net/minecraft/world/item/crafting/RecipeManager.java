// Stand-in for net.minecraft.world.item.crafting.RecipeManager: the recipes of the loaded data packs, decoded through
// their serializers' codecs (files that fail are logged and skipped), or received from a server.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecipeManager {
    private static final Logger LOGGER = LogManager.getLogger();
    private Map<ResourceLocation, RecipeHolder<?>> byId = Map.of();

    public void apply(Map<ResourceLocation, JsonElement> files) {
        Map<ResourceLocation, RecipeHolder<?>> loaded = new LinkedHashMap<>();
        // Every file goes straight to its serializer's codec here. The game with NeoForge skips
        // ids whose path starts with an underscore and files whose "neoforge:conditions" are not
        // met.
        new TreeMap<>(files).forEach((id, json) -> {
            DataResult<? extends Recipe<?>> recipe = decode(json);
            recipe.result().ifPresent(value -> loaded.put(id, new RecipeHolder<>(id, value)));
            recipe.error().ifPresent(error -> LOGGER.error("Parsing error loading recipe {}: {}", id, error.message()));
        });
        byId = loaded;
        LOGGER.info("Loaded {} recipes", loaded.size());
    }

    private static DataResult<? extends Recipe<?>> decode(JsonElement json) {
        if (!json.isJsonObject() || !json.getAsJsonObject().has("type")) return DataResult.error(() -> "Missing recipe type");
        String type = json.getAsJsonObject().get("type").getAsString();
        ResourceLocation typeId = ResourceLocation.tryParse(type);
        RecipeSerializer<?> serializer = typeId == null ? null : BuiltInRegistries.RECIPE_SERIALIZER.get(typeId);
        if (serializer == null) return DataResult.error(() -> "Unknown recipe serializer " + type);
        return serializer.codec().codec().parse(JsonOps.INSTANCE, json);
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> replaced = new LinkedHashMap<>();
        recipes.forEach(holder -> replaced.put(holder.id(), holder));
        byId = replaced;
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byId.values();
    }

    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> matching = new ArrayList<>();
        for (RecipeHolder<?> holder : byId.values()) {
            if (holder.value().getType() == type) matching.add((RecipeHolder<T>) holder);
        }
        return matching;
    }
}
