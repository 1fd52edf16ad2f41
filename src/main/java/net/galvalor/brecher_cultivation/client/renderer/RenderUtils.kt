package net.galvalor.brecher_cultivation.client.renderer

import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.world.item.Item
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.IntegerProperty
import net.minecraft.world.level.block.state.properties.Property
import net.galvalor.brecher_cultivation.BrecherCultivation

/**
 * Shared client-side rendering helpers.
 */
object RenderUtils {

    /**
     * Trims a cache back to 75% of [maxSize] once it grows beyond [maxSize].
     *
     * @param cache The cache to prune.
     * @param maxSize The maximum allowed entries before pruning triggers.
     * @param debugLabel Optional label included in any debug log when pruning runs.
     */
    fun <K, V> pruneCache(cache: MutableMap<K, V>, maxSize: Int, debugLabel: String = "") {
        // Pruning starts only when the size is strictly above maxSize.
        if (cache.size <= maxSize) return
        // Integer division: maxSize 512 gives a target of 384, and maxSize 1 gives 0, which
        // empties the cache.
        val target = (maxSize * 3) / 4
        val iter = cache.entries.iterator()
        // Evicts in the map's iteration order, and nothing here tracks recency. For a hash map the
        // dropped entries are arbitrary, not least recently used.
        while (cache.size > target && iter.hasNext()) {
            iter.next()
            iter.remove()
        }
        if (debugLabel.isNotEmpty()) {
            BrecherCultivation.LOGGER.debug("$debugLabel cache trimmed to ${cache.size}/$maxSize")
        }
    }

    /** Returns the integer "age" property on the given [state], or null when absent. */
    fun findAgeProperty(state: BlockState): IntegerProperty? {
        return state.properties
            .firstOrNull { it.name == "age" && it is IntegerProperty } as? IntegerProperty
    }

    /**
     * Returns the integer growth property (`age` or `stage`) on the given [state],
     * preferring `age` when both are present. Returns null when neither exists.
     */
    fun findGrowthProperty(state: BlockState): IntegerProperty? =
        findGrowthProperty(state.properties)

    /** Overload accepting an arbitrary collection of properties. */
    internal fun findGrowthProperty(properties: Collection<Property<*>>): IntegerProperty? {
        // Names are checked in list order, so "age" wins over "stage" when a state has both.
        for (name in GROWTH_PROPERTY_NAMES) {
            val property = properties.firstOrNull { it.name == name && it is IntegerProperty }
            if (property is IntegerProperty) return property
        }
        return null
    }

    /**
     * Returns true when the given item is a Cobblemon berry (registry path contains "berry").
     */
    fun isCobblemonBerry(item: Item): Boolean {
        val itemId = BuiltInRegistries.ITEM.getKey(item)
        // This is a substring match: any Cobblemon item whose path contains "berry" anywhere
        // counts.
        return itemId.namespace == "cobblemon" && itemId.path.contains("berry")
    }

    /**
     * Returns true when the given block state belongs to a Cobblemon berry block
     * (registry path contains "berry").
     */
    fun isCobblemonBerryBlock(state: BlockState): Boolean {
        // Same substring rule as isCobblemonBerry, applied to the block registry instead.
        val blockId = BuiltInRegistries.BLOCK.getKey(state.block)
        return blockId.namespace == "cobblemon" && blockId.path.contains("berry")
    }

    /**
     * Order here sets priority in findGrowthProperty, so reordering changes which property is
     * picked.
     */
    private val GROWTH_PROPERTY_NAMES = listOf("age", "stage")
}
