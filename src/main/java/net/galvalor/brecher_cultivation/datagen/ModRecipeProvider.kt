/*
 * Writes one shaped crafting recipe that makes the cultivation chamber from iron, glass, dirt,
 * redstone and a hopper. It also writes the advancement that unlocks the recipe once the player
 * has dirt.
 */
package net.galvalor.brecher_cultivation.datagen

import java.util.concurrent.CompletableFuture
import net.minecraft.core.HolderLookup
import net.minecraft.data.PackOutput
import net.minecraft.data.recipes.RecipeCategory
import net.minecraft.data.recipes.RecipeOutput
import net.minecraft.data.recipes.RecipeProvider
import net.minecraft.data.recipes.ShapedRecipeBuilder
import net.minecraft.world.item.Items
import net.neoforged.neoforge.common.Tags
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.registry.ModRegistry

/**
 * Generates crafting recipes for the cultivation chamber.
 */
class ModRecipeProvider(
    output: PackOutput,
    lookupProvider: CompletableFuture<HolderLookup.Provider>
) : RecipeProvider(output, lookupProvider) {
    
    override fun buildRecipes(recipeOutput: RecipeOutput) {
        // The three rows form the 3x3 grid. Iron sits in the top corners and bottom left, glass in
        // the top, left and right edge centers, dirt in the middle, redstone bottom center and a
        // hopper bottom right. I, G and R accept any item in the common tags, while D and H need
        // the exact item. Every pattern character must be defined and an unlock criterion is
        // required, or the builder throws. With no explicit id, the recipe is saved under the
        // result item's registry name.
        ShapedRecipeBuilder.shaped(RecipeCategory.DECORATIONS, ModRegistry.CULTIVATION_CHAMBER_ITEM.get())
            .pattern("IGI")
            .pattern("GDG")
            .pattern("IRH")
            .define('I', Tags.Items.INGOTS_IRON)
            .define('G', Tags.Items.GLASS_BLOCKS)
            .define('D', Items.DIRT)
            .define('R', Tags.Items.DUSTS_REDSTONE)
            .define('H', Items.HOPPER)
            .unlockedBy("has_dirt", has(Items.DIRT))
            .save(recipeOutput)
            
        BrecherCultivation.LOGGER.info("Generated crafting recipe for cultivation chamber")
    }
}
