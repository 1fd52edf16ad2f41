// Stand-in for net.minecraft.core.registries.BuiltInRegistries: the game's static registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;

/**
 * Nothing here freezes these registries, so late registration still works, which the game rejects
 * once its bootstrap has frozen them.
 */
public final class BuiltInRegistries {
    private static final ResourceLocation AIR = ResourceLocation.withDefaultNamespace("air");

    public static final Registry<Block> BLOCK = new Registry<>(ResourceLocation.withDefaultNamespace("block"), AIR);
    public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.withDefaultNamespace("item"), AIR);
    public static final Registry<Fluid> FLUID = new Registry<>(ResourceLocation.withDefaultNamespace("fluid"), ResourceLocation.withDefaultNamespace("empty"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(ResourceLocation.withDefaultNamespace("block_entity_type"), null);
    public static final Registry<MenuType<?>> MENU = new Registry<>(ResourceLocation.withDefaultNamespace("menu"), null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = new Registry<>(ResourceLocation.withDefaultNamespace("recipe_type"), null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = new Registry<>(ResourceLocation.withDefaultNamespace("recipe_serializer"), null);

    static {
        // The vanilla content registers itself when its holder classes load, as the game's bootstrap does.
        for (Class<?> holder : new Class<?>[] {Fluids.class, Blocks.class, Items.class}) {
            try {
                Class.forName(holder.getName(), true, holder.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private BuiltInRegistries() {
    }
}
