package net.galvalor.brecher_cultivation.recipe

import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.crafting.RecipeManager
import net.galvalor.brecher_cultivation.BrecherCultivation

/**
 * Registry for cultivation recipes with efficient lookups.
 *
 * Uses a packed Long key (soil Item ID in upper 32 bits, seed Item ID in lower 32 bits)
 * for O(1) recipe lookups.
 *
 * A fallback mechanism supports Farmer's Delight Rich Soil: recipes registered with
 * farmersdelight:rich_soil_farmland will be found when the actual soil is farmersdelight:rich_soil.
 *
 * Thread-safety: All state is held in a single immutable [RecipeData] object behind a
 * [@Volatile] reference, ensuring atomic visibility across threads. Reads are lock-free;
 * writes ([onRecipesReloaded]) build a new [RecipeData] and swap the reference atomically.
 */
object RecipeRegistry {

    /**
     * Immutable snapshot of all recipe data. Replaced atomically on reload so that
     * concurrent readers always see a consistent set of map, soils, and seeds.
     */
    private data class RecipeData(
        val recipeMap: Map<Long, CultivationRecipe>,
        val validSoils: Set<Item>,
        val validSeeds: Set<Item>,
    )

    /** The pair of recipe sources involved when one mapping overwrites another. */
    private data class SourceReplacement(
        val previous: String,
        val replacement: String,
    )

    /**
     * Atomic reference to the current recipe data. Initialized empty so that
     * [findRecipe], [isValidSoil], and [isValidSeed] work correctly before any
     * data pack reload completes.
     */
    @Volatile
    private var recipeData = RecipeData(
        recipeMap = emptyMap(),
        validSoils = emptySet(),
        validSeeds = emptySet(),
    )

    /**
     * Whether the registry is empty (no recipes loaded yet).
     */
    val isEmpty: Boolean get() = recipeData.recipeMap.isEmpty()

    /**
     * Called after a data pack reload.
     *
     * Rebuilds the lookup map from the authoritative recipe manager. This ensures:
     * - Deleted recipes are removed from the map
     * - Modified recipes overwrite old values
     * - The map always exactly reflects what's in the recipe manager
     *
     * Validates recipe values before caching to prevent invalid data (e.g., negative growth time)
     * from entering the map.
     *
     * The new data is built entirely in local variables and then published as a single
     * immutable [RecipeData] via [recipeData], so concurrent readers never observe a
     * partially-built state.
     */
    fun onRecipesReloaded(manager: RecipeManager) {
        /**
         * Each mapping keeps its source so that an overwrite can report both recipes involved.
         */
        val newRecipeMap = mutableMapOf<Long, SourcedRecipeMapping<CultivationRecipe>>()
        val newValidSoils = mutableSetOf<Item>()
        val newValidSeeds = mutableSetOf<Item>()
        val replacementCounts = mutableMapOf<SourceReplacement, Int>()

        // Load bundles first so individual recipes take precedence
        val bundles = manager.getAllRecipesFor(ModRecipeTypes.CULTIVATION_BUNDLE_TYPE.get())
        val recipes = manager.getAllRecipesFor(ModRecipeTypes.CULTIVATION_TYPE.get())

        BrecherCultivation.LOGGER.info("Loading ${bundles.size} cultivation bundle files and ${recipes.size} individual cultivation recipes")

        var bundledCount = 0
        var acceptedBundledCount = 0

        /**
         * Order matters: a later bundle entry, or a later bundle, overwrites an earlier one on the
         * same key.
         */
        for (bundleHolder in bundles) {
            val bundle = bundleHolder.value()
            for ((index, bundledRecipe) in bundle.recipes.withIndex()) {
                bundledCount++
                val flatRecipe = bundledRecipe.toCultivationRecipe()
                // Labels an entry by its one-based position in the bundle, for example the third
                // entry becomes "id[3]".
                val source = "${bundleHolder.id()}[${index + 1}]"
                if (processRecipe(flatRecipe, source, newRecipeMap, newValidSoils, newValidSeeds, replacementCounts)) {
                    acceptedBundledCount++
                }
            }
        }

        // Individual recipes always take precedence over bundles: processRecipe simply
        // overwrites bundle entries via Map.put, so last-writer-wins gives individuals priority.
        var acceptedIndividualCount = 0

        // Process individual recipes (override bundles on same key)
        for (recipeHolder in recipes) {
            val recipe = recipeHolder.value()
            val source = recipeHolder.id().toString()
            if (processRecipe(recipe, source, newRecipeMap, newValidSoils, newValidSeeds, replacementCounts)) {
                acceptedIndividualCount++
            }
        }

        /**
         * Grouping by source pair logs one warning with a count, rather than one warning per
         * overwritten key.
         */
        for ((sources, count) in replacementCounts) {
            BrecherCultivation.LOGGER.warn(
                "Cultivation recipe {} overrides {} for {} soil+seed mapping(s)",
                sources.replacement,
                sources.previous,
                count,
            )
        }

        /**
         * Sources are dropped only after all overwrites have been counted, leaving a plain
         * key-to-recipe map.
         */
        val effectiveRecipeMap = newRecipeMap.mapValues { (_, mapping) -> mapping.value }

        val newData = RecipeData(
            recipeMap = effectiveRecipeMap,
            validSoils = newValidSoils.toSet(),
            validSeeds = newValidSeeds.toSet(),
        )

        // Atomic swap: readers see either the old data or the new data, never a mix
        recipeData = newData

        /**
         * Counts overwritten keys, not distinct overriding recipes.
         */
        val replacementCount = replacementCounts.values.sum()
        BrecherCultivation.LOGGER.info("Registered $acceptedIndividualCount/${recipes.size} individual + $acceptedBundledCount/$bundledCount bundled cultivation entries as ${effectiveRecipeMap.size} soil+seed mappings ($replacementCount replacements)")
        BrecherCultivation.LOGGER.info("Registered ${newValidSoils.size} valid soils and ${newValidSeeds.size} valid seeds")
        BrecherCultivation.LOGGER.debug("Valid soils: ${newValidSoils.map { it.toString() }}")
        BrecherCultivation.LOGGER.debug("Valid seeds: ${newValidSeeds.map { it.toString() }}")
    }

    private fun processRecipe(
        recipe: CultivationRecipe,
        source: String,
        recipeMap: MutableMap<Long, SourcedRecipeMapping<CultivationRecipe>>,
        validSoils: MutableSet<Item>,
        validSeeds: MutableSet<Item>,
        replacementCounts: MutableMap<SourceReplacement, Int>,
    ): Boolean {
        // Both roles are collected first so that one warning names soil, seed, or both. Any
        // non-simple ingredient rejects the whole recipe.
        val unsupportedIngredientRoles = buildList {
            if (RecipeCodecHelper.ingredientLookupError(recipe.soil.isSimple) != null) add("soil")
            if (RecipeCodecHelper.ingredientLookupError(recipe.seed.isSimple) != null) add("seed")
        }
        if (unsupportedIngredientRoles.isNotEmpty()) {
            BrecherCultivation.LOGGER.warn(
                "Skipping cultivation recipe with non-simple {} ingredient(s); the item-only lookup cannot preserve stack predicates",
                unsupportedIngredientRoles.joinToString(" and "),
            )
            return false
        }

        // An invalid growth time skips the recipe instead of clamping it, unlike the output values
        // below.
        RecipeCodecHelper.growthTimeError(recipe.growthTime)?.let { message ->
            BrecherCultivation.LOGGER.warn("Skipping cultivation recipe: {}", message)
            return false
        }

        val validatedRecipe = validateRecipe(recipe)
        // Registers the full cross product of soil and seed items, so three soils and two seeds
        // give six keys sharing one recipe instance.
        for (soilItem in validatedRecipe.soil.items) {
            for (seedItem in validatedRecipe.seed.items) {
                val key = packItems(soilItem.item, seedItem.item)
                val replacement = registerRecipeMapping(
                    mappings = recipeMap,
                    key = key,
                    candidate = SourcedRecipeMapping(validatedRecipe, source),
                )
                // Every overwritten key is counted, including keys a recipe overwrites itself when
                // an ingredient repeats an item.
                if (replacement != null) {
                    val sources = SourceReplacement(replacement.previous.source, replacement.replacement.source)
                    replacementCounts[sources] = replacementCounts.getOrDefault(sources, 0) + 1
                }
                // Soils and seeds are recorded only for recipes that passed every check above.
                validSoils.add(soilItem.item)
                validSeeds.add(seedItem.item)
            }
        }
        return true
    }

    /**
     * Validates recipe values and clamps invalid ones to safe ranges.
     *
     * This is a safety net for recipes loaded via datapacks at runtime.
     */
    private fun validateRecipe(recipe: CultivationRecipe): CultivationRecipe {
        var needsCorrection = false
        val correctedOutputs = mutableListOf<CultivationRecipe.WeightedOutput>()

        for (output in recipe.outputs) {
            var correctedChance = output.chance
            var correctedMinRolls = output.minRolls
            var correctedMaxRolls = output.maxRolls

            // A chance of 1.5 becomes 1.0 and -0.2 becomes 0.0.
            if (output.chance < 0f || output.chance > 1f) {
                correctedChance = output.chance.coerceIn(0f, 1f)
                BrecherCultivation.LOGGER.warn("Output ${output.stack.item} has invalid chance=${output.chance}, clamped to $correctedChance")
                needsCorrection = true
            }
            if (output.minRolls < 0) {
                correctedMinRolls = 0
                BrecherCultivation.LOGGER.warn("Output ${output.stack.item} has invalid min_rolls=${output.minRolls}, set to 0")
                needsCorrection = true
            }
            // Compares against the already corrected minimum. With min -2 and max -1, both end up
            // at 0.
            if (output.maxRolls < correctedMinRolls) {
                correctedMaxRolls = correctedMinRolls
                BrecherCultivation.LOGGER.warn("Output ${output.stack.item} has max_rolls=${output.maxRolls} < min_rolls, swapped")
                needsCorrection = true
            }

            correctedOutputs.add(CultivationRecipe.WeightedOutput(
                output.stack, correctedChance, correctedMinRolls, correctedMaxRolls
            ))
        }

        // An unchanged recipe is returned as the same instance, and the rebuilt output list is
        // dropped.
        return if (needsCorrection) {
            CultivationRecipe(
                soil = recipe.soil,
                seed = recipe.seed,
                outputs = correctedOutputs,
                growthTime = recipe.growthTime,
                renderBlock = recipe.renderBlock,
                renderScale = recipe.renderScale,
            )
        } else {
            recipe
        }
    }

    /**
     * Packs soil and seed item IDs into a single Long for efficient map lookup.
     * Upper 32 bits: soil item ID
     * Lower 32 bits: seed item ID
     */
    private fun packItems(soil: Item, seed: Item): Long {
        val soilId = Item.getId(soil)
        val seedId = Item.getId(seed)
        // Masking the seed ID stops a negative value's sign extension from overwriting the soil
        // bits. For soil ID 5 and seed ID 7 the key is 0x0000000500000007 = 21474836487.
        return (soilId.toLong() shl 32) or (seedId.toLong() and 0xFFFFFFFF)
    }

    /**
     * Public accessor for packing items into a map key.
     */
    fun packKey(soil: Item, seed: Item): Long = packItems(soil, seed)

    /**
     * Gets a fallback soil item for recipe lookup.
     *
     * 1. minecraft:farmland falls back to minecraft:dirt.
     * 2. farmersdelight:rich_soil falls back to farmersdelight:rich_soil_farmland, if that item exists.
     */
    private fun getSoilFallback(soil: Item): Item? {
        // Case 1: Regular farmland → Dirt
        if (soil == Items.FARMLAND) {
            // Dirt is returned unconditionally. Callers then check whether any recipe actually
            // uses it.
            return Items.DIRT
        }

        // Case 2: Rich Soil (FD item) → Rich Soil Farmland (FD item)
        // FD is optional - the lookup yields air if the mod is not loaded
        val soilRL = BuiltInRegistries.ITEM.getKey(soil)
        if (soilRL.toString() == "farmersdelight:rich_soil") {
            val richSoilFarmland = BuiltInRegistries.ITEM.get(
                ResourceLocation.parse("farmersdelight:rich_soil_farmland")
            )
            // A missing key resolves to air, so air means the item is not registered.
            if (richSoilFarmland != Items.AIR) return richSoilFarmland
        }

        return null
    }

    /**
     * Finds a recipe by soil and seed ItemStacks.
     *
     * If no direct recipe is found and the soil item has a fallback (e.g., dirt for farmland),
     * will attempt lookup with the fallback item.
     */
    fun findRecipe(soil: ItemStack, seed: ItemStack): CultivationRecipe? {
        // Empty stacks never match, even if some recipe keyed on air exists.
        if (soil.isEmpty || seed.isEmpty) return null

        val data = recipeData  // Single volatile read — entire lookup uses this snapshot

        // Try direct lookup first
        val key = packItems(soil.item, seed.item)
        // A direct match always wins, even if the fallback soil also has a recipe.
        data.recipeMap[key]?.let { return it }

        // Try fallback soil (e.g., farmland -> dirt, or rich_soil -> rich_soil_farmland)
        val fallbackSoil = getSoilFallback(soil.item)
        if (fallbackSoil != null) {
            val fallbackKey = packItems(fallbackSoil, seed.item)
            // Only one fallback step is tried, and its result is returned even when it is null.
            return data.recipeMap[fallbackKey]
        }

        return null
    }

    /**
     * Checks if the given ItemStack is a valid soil type.
     *
     * Also checks if the item has a fallback that's valid (e.g., farmland when dirt is valid).
     */
    fun isValidSoil(stack: ItemStack): Boolean {
        val data = recipeData  // Single volatile read
        // A soil counts as valid if it or its fallback appears in any recipe, whatever the seed.
        if (data.validSoils.contains(stack.item)) return true

        val fallback = getSoilFallback(stack.item)
        return fallback != null && data.validSoils.contains(fallback)
    }

    /**
     * Checks if the given ItemStack is a valid seed type.
     */
    fun isValidSeed(stack: ItemStack): Boolean {
        val data = recipeData  // Single volatile read
        // Seeds have no fallback, so only exact items match.
        return data.validSeeds.contains(stack.item)
    }

    /**
     * Gets all valid soil types for a seed.
     */
    fun getSoilsForSeed(seed: Item): List<Item> {
        val data = recipeData  // Single volatile read - ensures all lookups see same state
        val seedId = Item.getId(seed)
        return data.recipeMap.keys
            .filter { (it and 0xFFFFFFFF).toInt() == seedId }
            .map { Item.byId((it shr 32).toInt()) }
            .toSet()
            .toList()
    }
}

fun <K, T> registerRecipeMapping(
    mappings: MutableMap<K, SourcedRecipeMapping<T>>,
    key: K,
    candidate: SourcedRecipeMapping<T>,
): RecipeMappingReplacement<T>? {
    // put returns the displaced mapping; null means the key was new.
    val previous = mappings.put(key, candidate) ?: return null
    return RecipeMappingReplacement(previous = previous, replacement = candidate)
}
