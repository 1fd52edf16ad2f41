package net.galvalor.brecher_cultivation.integration.common

import net.minecraft.world.item.Item
import net.minecraft.world.item.crafting.Ingredient
import net.minecraft.world.item.crafting.RecipeManager
import net.galvalor.brecher_cultivation.recipe.CultivationRecipe
import net.galvalor.brecher_cultivation.recipe.ModRecipeTypes
import net.galvalor.brecher_cultivation.recipe.SourcedRecipeMapping
import net.galvalor.brecher_cultivation.recipe.registerRecipeMapping

/**
 * Generic conflict resolver for recipe candidates.
 *
 * Every input pair is registered in candidate order, bundled candidates first.
 * Candidates that lose every pair disappear from the result.
 *
 * @param bundled Expanded recipes loaded from bundles. These are registered
 * first.
 * @param individual Expanded recipes loaded as normal recipes. These are
 * registered after the bundled ones.
 * @return Surviving candidates with only their winning input pairs.
 * @throws IllegalArgumentException if two candidates share a source.
 */
fun <K, T> resolveEffectiveRecipeCandidates(
  bundled: List<ExpandedRecipeCandidate<K, T>>,
  individual: List<ExpandedRecipeCandidate<K, T>>,
): List<EffectiveRecipeCandidate<K, T>> {
  val candidates = bundled + individual
  // Sources must be unique because surviving pairs are grouped by source below; a shared source
  // would merge two candidates' pairs into one result.
  require(candidates.map { it.source }.distinct().size == candidates.size) {
    "Recipe candidate sources must be unique"
  }

  val mappings = mutableMapOf<RecipeInputPair<K>, SourcedRecipeMapping<T>>()
  for (candidate in candidates) {
    for (pair in candidate.inputPairs) {
      // Registration order is bundled entries first, then individual recipes;
      // registerRecipeMapping decides which mapping a repeated pair keeps.
      registerRecipeMapping(mappings, pair, SourcedRecipeMapping(candidate.value, candidate.source))
    }
  }

  // Groups each kept pair under the source that won it, in the map's iteration order.
  val survivingPairs = buildMap<String, MutableList<RecipeInputPair<K>>> {
    for ((pair, mapping) in mappings) {
      getOrPut(mapping.source) { mutableListOf() }.add(pair)
    }
  }

  // Keeps the candidate order. A candidate that won no pair, including one with no pairs at all,
  // is dropped.
  return candidates.mapNotNull { candidate ->
    survivingPairs[candidate.source]?.let { pairs ->
      EffectiveRecipeCandidate(candidate.source, candidate.value, pairs)
    }
  }
}

/**
 * Helper class for loading and processing recipes with conflict resolution.
 */
object RecipeLoaderHelper {

  /**
   * Result of recipe loading with statistics.
   */
  data class LoadResult(
    val recipes: List<CultivationRecipe>,
    val individualCount: Int,
    val expandedCount: Int,
    val bundleCount: Int,
    val effectiveSourceCount: Int,
  ) {
    val totalCount: Int get() = recipes.size
    /**
     * The number of sources that lost every pair. For example, 3 individual plus 4 expanded with 5
     * surviving gives 2.
     */
    val shadowedCount: Int get() = individualCount + expandedCount - effectiveSourceCount
  }

  /**
   * Loads all individual and bundled recipes and resolves conflicting input
   * pairs between them.
   */
  fun loadAllRecipes(recipeManager: RecipeManager): LoadResult {
    // 1. Get individual recipes
    val individualRecipes = recipeManager.getAllRecipesFor(
      ModRecipeTypes.CULTIVATION_TYPE.get()
    )

    // 2. Get bundle recipes and expand them
    val bundleRecipes = recipeManager.getAllRecipesFor(
      ModRecipeTypes.CULTIVATION_BUNDLE_TYPE.get()
    )
    val expandedRecipes = bundleRecipes.flatMap { bundle ->
      bundle.value().recipes.mapIndexed { index, bundledRecipe ->
        candidate(
          "${bundle.id()}[${index + 1}]",
          bundledRecipe.toCultivationRecipe(),
        )
      }
    }

    // 3. Resolve sources before rendering bundle entries separately.
    val individualCandidates = individualRecipes.map { holder ->
      candidate(holder.id().toString(), holder.value())
    }
    val effectiveCandidates = resolveEffectiveRecipeCandidates(
      bundled = expandedRecipes,
      individual = individualCandidates,
    )
    // One candidate may yield several display recipes, so totalCount can exceed
    // effectiveSourceCount.
    val effectiveRecipes = effectiveCandidates.flatMap(::toDisplayRecipes)

    return LoadResult(
      recipes = effectiveRecipes,
      individualCount = individualCandidates.size,
      expandedCount = expandedRecipes.size,
      bundleCount = bundleRecipes.size,
      effectiveSourceCount = effectiveCandidates.size,
    )
  }

  private fun candidate(
    source: String,
    recipe: CultivationRecipe,
  ): ExpandedRecipeCandidate<Item, CultivationRecipe> =
    ExpandedRecipeCandidate(
      source = source,
      value = recipe,
      inputPairs = inputPairs(recipe),
    )

  private fun inputPairs(
    recipe: CultivationRecipe,
  ): List<RecipeInputPair<Item>> = buildList {
    // Every soil/seed combination. An empty soil or seed ingredient gives no pairs.
    for (soil in recipe.soil.items) {
      for (seed in recipe.seed.items) {
        add(RecipeInputPair(soil.item, seed.item))
      }
    }
  }.distinct()

  /**
   * Returns the candidate's recipe unchanged if it kept all its pairs;
   * otherwise groups the surviving pairs by seed, then merges seeds sharing
   * the same soils into one recipe each.
   */
  internal fun toDisplayRecipes(
    candidate: EffectiveRecipeCandidate<Item, CultivationRecipe>,
  ): List<CultivationRecipe> {
    val recipe = candidate.value
    val effectivePairs = candidate.inputPairs.toSet()
    val originalPairs = inputPairs(recipe).toSet()
    if (effectivePairs == originalPairs) return listOf(recipe)

    val soilsBySeed = linkedMapOf<Item, LinkedHashSet<Item>>()
    for (pair in candidate.inputPairs) {
      soilsBySeed.getOrPut(pair.seed) { linkedSetOf() }.add(pair.soil)
    }
    // Seeds merge only when their soil lists are equal in order. For example, x→[A,B], y→[A,B],
    // z→[A] gives two recipes: soils A,B with seeds x,y, and soil A with seed z.
    val seedGroups = linkedMapOf<List<Item>, MutableList<Item>>()
    for ((seed, soils) in soilsBySeed) {
      seedGroups.getOrPut(soils.toList()) { mutableListOf() }.add(seed)
    }

    return seedGroups.map { (soils, seeds) ->
      CultivationRecipe(
        soil = Ingredient.of(*soils.toTypedArray()),
        seed = Ingredient.of(*seeds.toTypedArray()),
        outputs = recipe.outputs,
        growthTime = recipe.growthTime,
        renderBlock = recipe.renderBlock,
        renderScale = recipe.renderScale,
      )
    }
  }
}
