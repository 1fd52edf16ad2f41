// Stand-in for me.shedaniel.rei.api.common.category.CategoryIdentifier: names a display category; equal by id.
package me.shedaniel.rei.api.common.category;

import me.shedaniel.rei.api.common.display.Display;
import net.minecraft.resources.ResourceLocation;

/**
 * A final class here, whereas REI declares CategoryIdentifier as an interface.
 */
public final class CategoryIdentifier<T extends Display> {
    private final ResourceLocation identifier;

    private CategoryIdentifier(ResourceLocation identifier) {
        this.identifier = identifier;
    }

    public static <T extends Display> CategoryIdentifier<T> of(ResourceLocation identifier) {
        return new CategoryIdentifier<>(identifier);
    }

    public ResourceLocation getIdentifier() { return identifier; }

    @Override
    public boolean equals(Object other) {
        return other instanceof CategoryIdentifier<?> id && identifier.equals(id.identifier);
    }

    @Override
    public int hashCode() { return identifier.hashCode(); }

    @Override
    public String toString() { return identifier.toString(); }
}
