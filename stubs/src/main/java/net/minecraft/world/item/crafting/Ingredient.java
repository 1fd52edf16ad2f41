// Stand-in for net.minecraft.world.item.crafting.Ingredient: items or item tags a recipe slot accepts. The one custom
// (non-simple) ingredient here is NeoForge's "neoforge:difference" (base minus subtracted).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), null, null);

    public static final Codec<Ingredient> CODEC = Codec.of(Ingredient::read, Ingredient::write);
    public static final Codec<Ingredient> CODEC_NONEMPTY = CODEC.validate(ingredient -> ingredient.isEmpty()
        ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined")
        : DataResult.success(ingredient));
    /** Sends the resolved items, so the client copy is a plain list of items. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
        (buffer, ingredient) -> {
            ItemStack[] items = ingredient.getItems();
            FriendlyByteBuf.writeVarInt(buffer, items.length);
            for (ItemStack item : items) ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, item);
        },
        buffer -> {
            int count = FriendlyByteBuf.readVarInt(buffer);
            if (count < 0 || count > buffer.readableBytes()) throw new IllegalArgumentException("Bad ingredient size " + count);
            ItemStack[] items = new ItemStack[count];
            for (int i = 0; i < count; i++) items[i] = ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer);
            return of(items);
        });

    private final List<Object> values;
    private final Ingredient base;
    private final Ingredient subtracted;

    private Ingredient(List<Object> values, Ingredient base, Ingredient subtracted) {
        this.values = values;
        this.base = base;
        this.subtracted = subtracted;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(item -> (Object) new ItemStack(item)).toList(), null, null);
    }

    public static Ingredient of(ItemStack... stacks) {
        return new Ingredient(Arrays.stream(stacks).filter(stack -> !stack.isEmpty()).map(stack -> (Object) stack).toList(), null, null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(tag), null, null);
    }

    /** The accepted items; tags resolve against the currently bound item tags. */
    @SuppressWarnings("unchecked")
    public ItemStack[] getItems() {
        if (base != null) {
            return Arrays.stream(base.getItems()).filter(stack -> !subtracted.test(stack)).toArray(ItemStack[]::new);
        }
        Set<Item> seen = new LinkedHashSet<>();
        List<ItemStack> items = new ArrayList<>();
        for (Object value : values) {
            if (value instanceof ItemStack stack) {
                items.add(stack);
            } else {
                for (Item item : BuiltInRegistries.ITEM.getTagOrEmpty((TagKey<Item>) value)) {
                    if (seen.add(item)) items.add(new ItemStack(item));
                }
            }
        }
        return items.toArray(ItemStack[]::new);
    }

    /**
     * An empty ingredient matches nothing here, not even an empty stack, whereas the game's
     * Ingredient accepts an empty stack when the ingredient itself is empty.
     */
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        for (ItemStack item : getItems()) {
            if (item.is(stack.getItem())) return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return base == null ? values.isEmpty() : getItems().length == 0;
    }

    /** False for custom ingredients, whose matching is more than a list of items. */
    public boolean isSimple() {
        return base == null;
    }

    private static DataResult<Ingredient> read(JsonElement json) {
        if (json.isJsonArray()) {
            List<Object> values = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                DataResult<Ingredient> child = read(element);
                if (!child.isSuccess()) return child;
                if (!child.getOrThrow().isSimple()) return DataResult.error(() -> "Custom ingredients cannot be listed: " + element);
                values.addAll(child.getOrThrow().values);
            }
            return DataResult.success(new Ingredient(List.copyOf(values), null, null));
        }
        if (!json.isJsonObject()) return DataResult.error(() -> "Not an ingredient: " + json);
        JsonObject object = json.getAsJsonObject();
        if (object.has("type")) {
            if (!"neoforge:difference".equals(object.get("type").getAsString())) {
                return DataResult.error(() -> "Unknown ingredient type " + object.get("type"));
            }
            if (!object.has("base") || !object.has("subtracted")) return DataResult.error(() -> "Difference needs base and subtracted");
            DataResult<Ingredient> base = read(object.get("base"));
            DataResult<Ingredient> subtracted = read(object.get("subtracted"));
            return base.flatMap(b -> subtracted.map(s -> new Ingredient(List.of(), b, s)));
        }
        if (object.has("item") == object.has("tag")) return DataResult.error(() -> "An ingredient needs either item or tag: " + json);
        ResourceLocation id = ResourceLocation.tryParse(object.get(object.has("item") ? "item" : "tag").getAsString());
        if (id == null) return DataResult.error(() -> "Not a valid resource location: " + json);
        if (object.has("tag")) return DataResult.success(new Ingredient(List.of(ItemTags.create(id)), null, null));
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == Items.AIR) return DataResult.error(() -> "Unknown item: " + id);
        return DataResult.success(new Ingredient(List.of(new ItemStack(item)), null, null));
    }

    @SuppressWarnings("unchecked")
    private static DataResult<JsonElement> write(Ingredient ingredient) {
        if (ingredient.base != null) {
            JsonObject object = new JsonObject();
            object.addProperty("type", "neoforge:difference");
            object.add("base", write(ingredient.base).getOrThrow());
            object.add("subtracted", write(ingredient.subtracted).getOrThrow());
            return DataResult.success(object);
        }
        JsonArray array = new JsonArray();
        for (Object value : ingredient.values) {
            JsonObject object = new JsonObject();
            if (value instanceof ItemStack stack) object.addProperty("item", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            else object.addProperty("tag", ((TagKey<Item>) value).location().toString());
            array.add(object);
        }
        return DataResult.success(array.size() == 1 ? array.get(0) : array);
    }
}
