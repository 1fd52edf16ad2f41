// Stand-in for net.minecraft.world.item.crafting.RecipeInput: what a recipe is matched against.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
