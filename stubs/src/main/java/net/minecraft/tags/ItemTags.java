// Stand-in for net.minecraft.tags.ItemTags: item tag keys.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Holds none of the game's item tag constants.
 */
public final class ItemTags {
    private ItemTags() {
    }

    public static TagKey<Item> create(ResourceLocation location) {
        return TagKey.create(ResourceLocation.withDefaultNamespace("item"), location);
    }
}
