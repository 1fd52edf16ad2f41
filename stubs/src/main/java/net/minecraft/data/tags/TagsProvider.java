// Stand-in for net.minecraft.data.tags.TagsProvider: writes the tags of one registry that its subclass adds.
package net.minecraft.data.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public abstract class TagsProvider<T> implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final Registry<T> registry;
    private final String modId;
    private final Map<ResourceLocation, TagAppender<T>> builders = new LinkedHashMap<>();

    /** Stand-in: takes the registry itself, for element ids and the tags/<registry> folder. */
    protected TagsProvider(PackOutput output, Registry<T> registry, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "tags/" + registry.key().getPath());
        this.lookupProvider = lookupProvider;
        this.registry = registry;
        this.modId = modId;
    }

    protected abstract void addTags(HolderLookup.Provider provider);

    /** The tag's builder; calling it again for the same tag adds to the same builder. */
    protected TagAppender<T> tag(TagKey<T> tag) {
        return builders.computeIfAbsent(tag.location(), location -> new TagAppender<>(registry));
    }

    @Override
    public void run(CachedOutput output) throws IOException {
        addTags(lookupProvider.join());
        for (Map.Entry<ResourceLocation, TagAppender<T>> tag : builders.entrySet()) {
            JsonObject json = new JsonObject();
            json.add("values", tag.getValue().values);
            DataProvider.saveStable(output, json, pathProvider.json(tag.getKey()));
        }
    }

    @Override
    public String getName() {
        return "Tags for " + registry.key() + " mod id " + modId;
    }

    /** Finds tags already generated elsewhere, for copying; only the empty lookup is used here. */
    @FunctionalInterface
    public interface TagLookup<T> {
        boolean contains(TagKey<T> tag);

        static <T> TagLookup<T> empty() {
            return tag -> false;
        }
    }

    /** Stand-in for the real TagAppender and IntrinsicTagAppender: adds elements by value. */
    public static class TagAppender<T> {
        private final Registry<T> registry;
        private final JsonArray values = new JsonArray();

        TagAppender(Registry<T> registry) {
            this.registry = registry;
        }

        public TagAppender<T> add(T element) {
            ResourceLocation id = registry.getKey(element);
            if (id == null || registry.get(id) != element) {
                throw new IllegalStateException("Unregistered element " + element + " added to a tag of " + registry.key());
            }
            values.add(id.toString());
            return this;
        }
    }
}
