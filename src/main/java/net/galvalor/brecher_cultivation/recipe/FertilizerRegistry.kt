package net.galvalor.brecher_cultivation.recipe

import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.galvalor.brecher_cultivation.config.ModConfig

/**
 * Lookups read one volatile snapshot, so a reader never sees the item map and the ID map out of
 * step.
 */
object FertilizerRegistry {
    // Configuration flag to disable/enable the entire fertilizer system
    val SYSTEM_ENABLED: Boolean get() = ModConfig.isFertilizerSystemEnabled
    
    private data class FertilizerLookup(
        val byItem: Map<Item, FertilizerData>,
        val byId: Map<String, FertilizerData>
    )

    // Replaced as a whole on each registration so readers always see a consistent snapshot
    @Volatile
    private var fertilizerData = FertilizerLookup(emptyMap(), emptyMap())

    /**
     * This runs on first access of the object, so the defaults exist before any lookup or register
     * call.
     */
    init {
        registerDefaults()
    }

    private fun registerDefaults() {
        // Default fertilizers
        register(Items.BONE_MEAL, FertilizerData(
            ResourceLocation.withDefaultNamespace("bone_meal"),
            1.5f,
            1.0f,
            0.1f,
            1
        ))
        register(Items.BLAZE_POWDER, FertilizerData(
            ResourceLocation.withDefaultNamespace("blaze_powder"),
            3.0f,
            1.0f,
            0.0f,
            3
        ))
        register(Items.GLOWSTONE_DUST, FertilizerData(
            ResourceLocation.withDefaultNamespace("glowstone_dust"),
            1.0f,
            1.5f,
            0.2f,
            2
        ))
    }

    fun register(item: Item, data: FertilizerData) {
        // The snapshot is read once so both maps are built from the same state.
        val current = fertilizerData
        // A repeated item replaces its entry. A repeated ID replaces only the byId entry, and the
        // earlier item keeps its old data.
        val byItem = current.byItem + (item to data)
        // Index by the string form of the data's ID
        val byId = current.byId + (data.id.toString() to data)
        fertilizerData = FertilizerLookup(byItem, byId)
    }

    // Item-based lookups
    fun getFertilizer(item: Item): FertilizerData? = fertilizerData.byItem[item]


    // String ID based lookups
    fun getFertilizerById(id: String): FertilizerData? = fertilizerData.byId[id]

    // Validation methods
    fun isValidFertilizer(stack: ItemStack): Boolean =
        fertilizerData.byItem.containsKey(stack.item)

}
