// Stand-in for net.minecraft.world.item.ItemNameBlockItem: a block item named after itself (seeds, carrots).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class ItemNameBlockItem extends BlockItem {
    public ItemNameBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        // Keeps slashes in the path, unlike Item's and Minecraft's.
        return "item." + id.getNamespace() + "." + id.getPath();
    }
}
