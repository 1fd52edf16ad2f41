// Stand-in for net.neoforged.neoforge.common.Tags: the common (c:) item tags the mod names.
package net.neoforged.neoforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class Tags {
    private Tags() {
    }

    public static final class Items {
        /**
         * Only three of NeoForge's common item tags are defined here.
         */
        public static final TagKey<Item> INGOTS_IRON = ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", "ingots/iron"));
        public static final TagKey<Item> GLASS_BLOCKS = ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", "glass_blocks"));
        public static final TagKey<Item> DUSTS_REDSTONE = ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", "dusts/redstone"));

        private Items() {
        }
    }
}
