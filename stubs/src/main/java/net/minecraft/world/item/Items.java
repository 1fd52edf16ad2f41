// Stand-in for net.minecraft.world.item.Items: the vanilla items the mod and its data use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

/**
 * Registers only the vanilla blocks and items listed here, unlike the game's Items, which holds
 * every vanilla item. The water, lava and milk buckets get no crafting remainder here, whereas in
 * the game each of them leaves an empty bucket in the crafting grid.
 */
public final class Items {
    public static final Item AIR = block(Blocks.AIR);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item PODZOL = block(Blocks.PODZOL);
    public static final Item COARSE_DIRT = block(Blocks.COARSE_DIRT);
    public static final Item ROOTED_DIRT = block(Blocks.ROOTED_DIRT);
    public static final Item MOSS_BLOCK = block(Blocks.MOSS_BLOCK);
    public static final Item MUD = block(Blocks.MUD);
    public static final Item MYCELIUM = block(Blocks.MYCELIUM);
    public static final Item MUDDY_MANGROVE_ROOTS = block(Blocks.MUDDY_MANGROVE_ROOTS);
    public static final Item FARMLAND = block(Blocks.FARMLAND);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item JUNGLE_LOG = block(Blocks.JUNGLE_LOG);
    public static final Item JUNGLE_WOOD = block(Blocks.JUNGLE_WOOD);
    public static final Item STRIPPED_JUNGLE_LOG = block(Blocks.STRIPPED_JUNGLE_LOG);
    public static final Item STRIPPED_JUNGLE_WOOD = block(Blocks.STRIPPED_JUNGLE_WOOD);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item HOPPER = block(Blocks.HOPPER);
    public static final Item OAK_SAPLING = block(Blocks.OAK_SAPLING);
    public static final Item SUGAR_CANE = block(Blocks.SUGAR_CANE);
    public static final Item CACTUS = block(Blocks.CACTUS);
    public static final Item BAMBOO = block(Blocks.BAMBOO);
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new ItemNameBlockItem(Blocks.WHEAT, new Item.Properties()));
    public static final Item BEETROOT_SEEDS = register("beetroot_seeds", new ItemNameBlockItem(Blocks.BEETROOTS, new Item.Properties()));
    public static final Item CARROT = register("carrot", new ItemNameBlockItem(Blocks.CARROTS, new Item.Properties()));
    public static final Item POTATO = register("potato", new ItemNameBlockItem(Blocks.POTATOES, new Item.Properties()));
    public static final Item COCOA_BEANS = register("cocoa_beans", new ItemNameBlockItem(Blocks.COCOA, new Item.Properties()));
    public static final Item SWEET_BERRIES = register("sweet_berries", new ItemNameBlockItem(Blocks.SWEET_BERRY_BUSH, new Item.Properties()));
    public static final Item WHEAT = plain("wheat");
    public static final Item BEETROOT = plain("beetroot");
    public static final Item APPLE = plain("apple");
    public static final Item STICK = plain("stick");
    public static final Item BONE_MEAL = plain("bone_meal");
    public static final Item BLAZE_POWDER = plain("blaze_powder");
    public static final Item GLOWSTONE_DUST = plain("glowstone_dust");
    public static final Item IRON_INGOT = plain("iron_ingot");
    public static final Item REDSTONE = plain("redstone");
    public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1)));
    public static final Item LAVA_BUCKET = register("lava_bucket", new BucketItem(Fluids.LAVA, new Item.Properties().stacksTo(1)));
    public static final Item MILK_BUCKET = register("milk_bucket", new MilkBucketItem(new Item.Properties().stacksTo(1)));

    private Items() {
    }

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item plain(String path) {
        return register(path, new Item(new Item.Properties()));
    }

    private static Item register(String path, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(path), item);
    }
}
