// Stand-in for net.minecraft.world.item.crafting.SingleRecipeInput: a one-stack recipe input.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SingleRecipeInput(ItemStack item) implements RecipeInput {
}
