// Stand-in for net.minecraft.data.loot.LootTableSubProvider: a source of loot tables for a LootTableProvider.
package net.minecraft.data.loot;

import com.google.gson.JsonObject;
import java.util.function.BiConsumer;
import net.minecraft.resources.ResourceLocation;

public interface LootTableSubProvider {
    /** Stand-in: hands out each table id with its body ({"pools": [...]}); the provider adds type and random_sequence. */
    void generate(BiConsumer<ResourceLocation, JsonObject> output);
}
