// Stand-in for net.minecraft.world.item.ItemStack: an item kind with a count (the stand-in items carry no data components).
package net.minecraft.world.item;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.level.ItemLike;
import org.apache.logging.log4j.LogManager;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, true);

    /** JSON {"id": "...", "count": n}; air and counts outside 1..99 are refused. */
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::readJson, ItemStack::writeJson);
    /** As CODEC, and the count may not pass the item's stack limit. */
    public static final Codec<ItemStack> STRICT_CODEC = CODEC.validate(stack -> stack.getCount() <= stack.getMaxStackSize()
        ? DataResult.success(stack)
        : DataResult.error(() -> "Item stack with stack size of " + stack.getCount() + " was larger than maximum: " + stack.getMaxStackSize()));
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
        ItemStack::writeStream, ItemStack::readStream);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
        (buffer, stack) -> {
            if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
            writeStream(buffer, stack);
        },
        buffer -> {
            ItemStack stack = readStream(buffer);
            if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
            return stack;
        });

    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, false);
    }

    private ItemStack(Item item, int count, boolean empty) {
        this.item = empty ? null : item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, false);
    }

    public ItemStack copyWithCount(int newCount) {
        return isEmpty() ? EMPTY : new ItemStack(item, newCount, false);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public Component getHoverName() {
        // Always the translated item name here, whereas Minecraft first uses a custom name
        // component.
        return Component.translatable(getItem().getDescriptionId());
    }

    public Optional<TooltipComponent> getTooltipImage() {
        // Always empty here, whereas Minecraft asks the item, so bundles show their contents.
        return Optional.empty();
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.is(second.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        // Minecraft also requires equal data components, while stacks here carry none to compare.
        return isSameItem(first, second);
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        return first == second || (first.getCount() == second.getCount() && isSameItemSameComponents(first, second));
    }

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        return tag;
    }

    /** An unknown or missing item id is logged and gives no stack. */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound)) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(compound.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            LogManager.getLogger().error("Tried to load invalid item: '{}'", compound);
            return Optional.empty();
        }
        int count = compound.contains("count") ? compound.getInt("count") : 1;
        return Optional.of(new ItemStack(BuiltInRegistries.ITEM.get(id), count));
    }

    private static DataResult<ItemStack> readJson(com.google.gson.JsonElement input) {
        if (!input.isJsonObject()) return DataResult.error(() -> "Not an item stack: " + input);
        JsonObject object = input.getAsJsonObject();
        if (!object.has("id")) return DataResult.error(() -> "No key id in " + input);
        ResourceLocation id = ResourceLocation.tryParse(object.get("id").getAsString());
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return DataResult.error(() -> "Unknown item: " + object.get("id"));
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == Items.AIR) return DataResult.error(() -> "Item must not be minecraft:air");
        int count = object.has("count") ? object.get("count").getAsInt() : 1;
        if (count < 1 || count > 99) return DataResult.error(() -> "Value " + count + " outside of range [1:99]");
        return DataResult.success(new ItemStack(item, count));
    }

    private static DataResult<com.google.gson.JsonElement> writeJson(ItemStack stack) {
        if (stack.isEmpty()) return DataResult.error(() -> "Item must not be minecraft:air");
        JsonObject object = new JsonObject();
        object.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
        object.addProperty("count", stack.count);
        return DataResult.success(object);
    }

    private static void writeStream(ByteBuf buffer, ItemStack stack) {
        FriendlyByteBuf.writeVarInt(buffer, stack.getCount());
        // Minecraft writes the stack's component patch after the id, while nothing follows it
        // here.
        if (!stack.isEmpty()) FriendlyByteBuf.writeVarInt(buffer, Item.getId(stack.item));
    }

    private static ItemStack readStream(ByteBuf buffer) {
        int count = FriendlyByteBuf.readVarInt(buffer);
        if (count <= 0) return EMPTY;
        return new ItemStack(Item.byId(FriendlyByteBuf.readVarInt(buffer)), count);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
