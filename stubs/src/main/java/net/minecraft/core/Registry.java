// Stand-in for net.minecraft.core.Registry: ids, numeric ids and tags of one kind of game object.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceLocation name;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keyByValue = new IdentityHashMap<>();
    private final Map<T, Integer> idByValue = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();
    private Map<TagKey<T>, List<T>> tags = new HashMap<>();

    public Registry(ResourceLocation name, ResourceLocation defaultKey) {
        this.name = name;
        this.defaultKey = defaultKey;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byKey.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + registry.name);
        registry.byKey.put(id, value);
        registry.keyByValue.put(value, id);
        registry.idByValue.put(value, registry.byId.size());
        registry.byId.add(value);
        return value;
    }

    public ResourceLocation key() {
        return name;
    }

    /** The id of a value; unregistered values give the default key (air), or null without one. */
    public ResourceLocation getKey(T value) {
        ResourceLocation key = keyByValue.get(value);
        return key != null ? key : defaultKey;
    }

    /** The value of an id; unknown ids give the default value (air), or null without one. */
    public T get(ResourceLocation id) {
        T value = id == null ? null : byKey.get(id);
        return value != null || defaultKey == null ? value : byKey.get(defaultKey);
    }

    public boolean containsKey(ResourceLocation id) {
        return byKey.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        return byKey.keySet();
    }

    public int getId(T value) {
        Integer id = idByValue.get(value);
        return id != null ? id : -1;
    }

    public T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id) : get(defaultKey);
    }

    /** Replaces every tag binding, as a data-pack reload does. */
    public void bindTags(Map<TagKey<T>, List<T>> newTags) {
        tags = new HashMap<>(newTags);
    }

    public List<T> getTagOrEmpty(TagKey<T> tag) {
        return tags.getOrDefault(tag, List.of());
    }
}
