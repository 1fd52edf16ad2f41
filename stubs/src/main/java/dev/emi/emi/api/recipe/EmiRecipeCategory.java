// Stand-in for dev.emi.emi.api.recipe.EmiRecipeCategory: a recipe tab with its icons and recipe order.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.render.EmiRenderable;
import java.util.Comparator;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EmiRecipeCategory {
    public final ResourceLocation id;
    public final EmiRenderable icon;
    public final EmiRenderable simplified;
    public final Comparator<EmiRecipe> sorter;

    public EmiRecipeCategory(ResourceLocation id, EmiRenderable icon, EmiRenderable simplified, Comparator<EmiRecipe> sorter) {
        this.id = id;
        this.icon = icon;
        this.simplified = simplified;
        this.sorter = sorter;
    }

    /** The tab's name, translated from emi.category.<namespace>.<path>. */
    public Component getName() {
        return Component.translatable("emi.category." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }
}
