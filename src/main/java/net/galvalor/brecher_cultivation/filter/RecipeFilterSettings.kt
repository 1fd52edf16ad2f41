package net.galvalor.brecher_cultivation.filter

import net.minecraft.core.HolderLookup
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.ListTag
import net.minecraft.nbt.StringTag
import net.minecraft.nbt.Tag
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.Items
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.config.ModConfig
import net.galvalor.brecher_cultivation.recipe.RecipeRegistry

class RecipeFilterSettings {
    /**
     * Internal storage for recipe filters.
     * Stores complete recipe context (soil+seed+output) for self-documenting persistence.
     */
    data class RecipeFilterEntry(
        val soilRL: ResourceLocation,
        val seedRL: ResourceLocation,
        val disabledOutputs: MutableSet<ResourceLocation>,
    )

    /**
     * Stores disabled outputs for each recipe using complete recipe context.
     * Key: Recipe key (long) for O(1) lookup efficiency
     * Value: Recipe filter entry with soil+seed+disabled outputs
     */
    private val filters =
        object : LinkedHashMap<Long, RecipeFilterEntry>(16, 0.75f, false) {
            /**
             * LinkedHashMap calls this after each put. With insertion order, the 65th distinct key
             * evicts the earliest inserted entry, not the least recently used one.
             */
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, RecipeFilterEntry>): Boolean {
                val shouldRemove = size > MAX_ENTRIES
                if (shouldRemove && ModConfig.isDebugLoggingEnabled) {
                    BrecherCultivation.LOGGER.debug(
                        "Recipe filter limit ({}) exceeded, evicting: {}+{}",
                        MAX_ENTRIES,
                        eldest.value.soilRL,
                        eldest.value.seedRL,
                    )
                }
                return shouldRemove
            }
        }

    /**
     * Checks if a specific output is disabled for a recipe.
     *
     * @param recipeKey The recipe key (soil+seed combination)
     * @param outputItem The output item to check
     * @return true if the output is disabled
     */
    fun isOutputDisabled(
        recipeKey: Long,
        outputItem: ResourceLocation,
    ): Boolean = filters[recipeKey]?.disabledOutputs?.contains(outputItem) ?: false

    /**
     * Enables or disables a specific output for a recipe with full context.
     * Stores the soil and seed ResourceLocations for self-documenting persistence.
     *
     * @param soilRL Soil block resource location
     * @param seedRL Seed item resource location
     * @param recipeKey The recipe key (soil+seed combination)
     * @param outputItem The output item to enable/disable
     * @param disabled true to disable, false to enable
     */
    fun setOutputDisabledWithContext(
        soilRL: ResourceLocation,
        seedRL: ResourceLocation,
        recipeKey: Long,
        outputItem: ResourceLocation,
        disabled: Boolean,
    ) {
        if (disabled) {
            // Create entry if it doesn't exist, then add the disabled output
            val entry =
                filters.getOrPut(recipeKey) {
                    RecipeFilterEntry(soilRL, seedRL, mutableSetOf())
                }
            // An existing entry is reused, so its first soil and seed are kept and its eviction
            // position stays the same.
            entry.disabledOutputs.add(outputItem)
        } else {
            // Remove from disabled set
            filters[recipeKey]?.let { entry ->
                entry.disabledOutputs.remove(outputItem)
                // Clean up empty entries
                if (entry.disabledOutputs.isEmpty()) {
                    // Dropping emptied entries keeps only recipes with at least one disabled
                    // output in the map.
                    filters.remove(recipeKey)
                }
            }
        }
    }

    /**
     * Gets all disabled outputs for a recipe.
     *
     * @param recipeKey The recipe key (soil+seed combination)
     * @return Set of disabled output items (empty if none)
     */
    fun getDisabledOutputs(recipeKey: Long): Set<ResourceLocation> = filters[recipeKey]?.disabledOutputs ?: emptySet()

    /**
     * Clears all disabled outputs for a recipe (re-enables all outputs).
     *
     * @param recipeKey The recipe key to clear
     */
    fun clearFilters(recipeKey: Long) {
        filters.remove(recipeKey)
    }

    /**
     * Serializes filter settings to NBT.
     * Stores soil and seed ResourceLocations for complete recipe context and registry-stable persistence.
     *
     * @param tag The NBT tag to write to
     * @param provider HolderLookup.Provider for registry access
     */
    fun saveToNbt(
        tag: CompoundTag,
        provider: HolderLookup.Provider,
    ) {
        // The version is written even when there are no filters, so a saved empty state never
        // reads back as version 1.
        tag.putInt(NBT_VERSION, NBT_VERSION_CURRENT)
        val filterList = ListTag()

        filters.forEach { (_, entry) ->
            // Only save entries with disabled outputs (skip empty entries)
            if (entry.disabledOutputs.isNotEmpty()) {
                val entryTag =
                    CompoundTag().apply {
                        // Store soil and seed ResourceLocations for self-documenting persistence
                        putString(NBT_SOIL, entry.soilRL.toString())
                        putString(NBT_SEED, entry.seedRL.toString())

                        // Store disabled output items (using ResourceLocations, not registry indices)
                        val itemsList = ListTag()
                        entry.disabledOutputs.forEach { item ->
                            itemsList.add(StringTag.valueOf(item.toString()))
                        }
                        put(NBT_DISABLED_ITEMS, itemsList)
                    }
                filterList.add(entryTag)
            }
        }

        // With no filters the list is omitted, and loading then leaves the map empty.
        if (filterList.isNotEmpty()) {
            tag.put(NBT_KEY, filterList)
        }
    }

    /**
     * Deserializes filter settings from NBT.
     * Reconstructs recipe keys from soil and seed ResourceLocations for registry-stable persistence.
     * Version 2 format clears incompatible Version 1 data with recipeKey field.
     *
     * @param tag The NBT tag to read from
     * @param provider HolderLookup.Provider for registry access
     */
    fun loadFromNbt(
        tag: CompoundTag,
        provider: HolderLookup.Provider,
    ) {
        // Loading replaces the current filters rather than merging into them.
        filters.clear()

        // Migration strategy: No backward compatibility
        // Version 1 uses recipeKey-based format, Version 2 uses soil/seed ResourceLocations
        val version = if (tag.contains(NBT_VERSION)) tag.getInt(NBT_VERSION) else 1
        if (!tag.contains(NBT_KEY)) return

        // A list stored with another element type reads back as an empty list.
        val filterList = tag.getList(NBT_KEY, Tag.TAG_COMPOUND.toInt())

        // Any version of 2 or higher uses the version 2 reader. Version 1 lists are only logged
        // and never loaded.
        when {
            // Version 2 (current format) - load normally
            version >= 2 -> loadVersion2(filterList)

            // Version 1 (recipeKey-based format) - incompatible, clear and log
            filterList.size > 0 -> {
                BrecherCultivation.LOGGER.info(
                    "Clearing {} legacy recipe filters (format version 1 is incompatible with current session)",
                    filterList.size,
                )
            }
        }
    }

    private fun loadVersion2(filterList: ListTag) {
        for (i in 0 until filterList.size) {
            val entryTag = filterList.getCompound(i)

            val soilStr = entryTag.getString(NBT_SOIL)
            val seedStr = entryTag.getString(NBT_SEED)

            // A malformed soil or seed skips only this entry, not the whole list.
            val soilRL = ResourceLocation.tryParse(soilStr)
            val seedRL = ResourceLocation.tryParse(seedStr)

            if (soilRL == null || seedRL == null) {
                BrecherCultivation.LOGGER.warn(
                    "Skipping recipe filter with invalid ResourceLocation: soil={}, seed={}",
                    soilStr,
                    seedStr,
                )
                continue
            }

            // Reconstruct recipe key from soil+seed
            val soilItem = BuiltInRegistries.ITEM.get(soilRL)
            // Unknown ids resolve to air, the item registry default, and the check below catches
            // that.
            val seedItem = BuiltInRegistries.ITEM.get(seedRL)

            // Skip entries where soil or seed no longer exist
            if (soilItem == Items.AIR ||
                seedItem == Items.AIR
            ) {
                BrecherCultivation.LOGGER.warn(
                    "Skipping recipe filter for removed item: {}+{} (item no longer exists in registry)",
                    soilRL,
                    seedRL,
                )
                continue
            }

            // The key is recomputed from the items on every load; no numeric key is persisted.
            val recipeKey =
                RecipeRegistry
                    .packKey(soilItem, seedItem)

            // Load disabled output items as ResourceLocations
            val disabledSet = mutableSetOf<ResourceLocation>()
            val itemsList = entryTag.getList(NBT_DISABLED_ITEMS, Tag.TAG_STRING.toInt())
            // Invalid output ids are dropped one by one, and the rest of the entry still loads.
            for (j in 0 until itemsList.size) {
                val itemId = itemsList.getString(j)
                val itemRL = ResourceLocation.tryParse(itemId)
                if (itemRL != null) {
                    disabledSet.add(itemRL)
                } else {
                    BrecherCultivation.LOGGER.warn(
                        "Invalid disabled item ID in recipe filter: {}",
                        itemId,
                    )
                }
            }

            // An entry whose outputs all failed to parse is skipped, so the map still holds no
            // empty entries.
            if (disabledSet.isNotEmpty()) {
                // If two saved entries resolve to the same key, the later one replaces the earlier
                // one.
                filters[recipeKey] =
                    RecipeFilterEntry(soilRL, seedRL, disabledSet)
            }
        }

        // Trim to MAX_ENTRIES if loading more than limit (oldest first)
        while (filters.size > MAX_ENTRIES) {
            val oldest = filters.keys.firstOrNull() ?: break
            filters.remove(oldest)
        }
    }

    companion object {
        private const val NBT_KEY = "RecipeFilters"
        private const val NBT_VERSION = "FilterVersion"
        private const val NBT_VERSION_CURRENT = 2
        private const val NBT_SOIL = "Soil"
        private const val NBT_SEED = "Seed"
        private const val NBT_DISABLED_ITEMS = "DisabledItems"

        // Legacy NBT key of the version 1 format
        private const val NBT_RECIPE_KEY_LEGACY = "RecipeKey"

        /** Maximum number of recipe filter entries to prevent unbounded growth. */
        const val MAX_ENTRIES = 64
    }
}
