// Stand-in for net.minecraft.data.loot.BlockLootSubProvider: block loot tables, checked against the known blocks.
package net.minecraft.data.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public abstract class BlockLootSubProvider implements LootTableSubProvider {
    private final Set<Item> explosionResistant;
    private final Map<ResourceLocation, JsonObject> map = new LinkedHashMap<>();

    /**
     * Feature flags and registries are ignored; the game's provider skips known blocks whose
     * features are off.
     */
    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures, HolderLookup.Provider registries) {
        this.explosionResistant = explosionResistant;
    }

    protected abstract void generate();

    /** The blocks that must each get a table, and the only blocks that may. */
    protected abstract Iterable<Block> getKnownBlocks();

    /** One pool, one roll, dropping the block's item if it survives an explosion (unless explosion resistant). */
    protected void dropSelf(Block block) {
        Item item = block.asItem();
        JsonObject pool = new JsonObject();
        pool.addProperty("bonus_rolls", 0.0);
        if (!explosionResistant.contains(item)) {
            JsonObject condition = new JsonObject();
            condition.addProperty("condition", "minecraft:survives_explosion");
            JsonArray conditions = new JsonArray();
            conditions.add(condition);
            pool.add("conditions", conditions);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "minecraft:item");
        entry.addProperty("name", BuiltInRegistries.ITEM.getKey(item).toString());
        JsonArray entries = new JsonArray();
        entries.add(entry);
        pool.add("entries", entries);
        pool.addProperty("rolls", 1.0);
        JsonArray pools = new JsonArray();
        pools.add(pool);
        JsonObject table = new JsonObject();
        table.add("pools", pools);
        map.put(lootTableId(block), table);
    }

    @Override
    public void generate(BiConsumer<ResourceLocation, JsonObject> output) {
        generate();
        // Every known block needs a table; the game's provider passes over blocks made to have no
        // loot table.
        for (Block block : getKnownBlocks()) {
            ResourceLocation id = lootTableId(block);
            JsonObject table = map.remove(id);
            if (table == null) throw new IllegalStateException("Missing loot table '" + id + "' for known block " + BuiltInRegistries.BLOCK.getKey(block));
            output.accept(id, table);
        }
        if (!map.isEmpty()) throw new IllegalStateException("Loot tables generated for blocks missing from getKnownBlocks(): " + map.keySet());
    }

    /**
     * Built from the registry id, not from a loot table key set in the block's properties as in
     * the game.
     */
    private static ResourceLocation lootTableId(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath());
    }
}
