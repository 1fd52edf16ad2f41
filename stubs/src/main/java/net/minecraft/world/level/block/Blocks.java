// Stand-in for net.minecraft.world.level.block.Blocks: the vanilla blocks the mod and its data use, with their
// growth properties and outline shapes.
package net.minecraft.world.level.block;

import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    public static final Block AIR = register("air", shaped((state, age) -> Shapes.empty()));
    public static final Block DIRT = register("dirt", plain());
    public static final Block GRASS_BLOCK = register("grass_block", plain());
    public static final Block PODZOL = register("podzol", plain());
    public static final Block COARSE_DIRT = register("coarse_dirt", plain());
    public static final Block ROOTED_DIRT = register("rooted_dirt", plain());
    public static final Block MOSS_BLOCK = register("moss_block", plain());
    /**
     * The outline is the 14-high box here, but the game's mud has a full-block outline and uses
     * this box only for collision.
     */
    public static final Block MUD = register("mud", shaped((state, age) -> Block.box(0, 0, 0, 16, 14, 16)));
    public static final Block MYCELIUM = register("mycelium", plain());
    public static final Block MUDDY_MANGROVE_ROOTS = register("muddy_mangrove_roots", plain());
    public static final Block FARMLAND = register("farmland", new FarmBlock(BlockBehaviour.Properties.of()));
    public static final Block SAND = register("sand", plain());
    public static final Block OAK_LOG = register("oak_log", plain());
    public static final Block JUNGLE_LOG = register("jungle_log", plain());
    public static final Block JUNGLE_WOOD = register("jungle_wood", plain());
    public static final Block STRIPPED_JUNGLE_LOG = register("stripped_jungle_log", plain());
    public static final Block STRIPPED_JUNGLE_WOOD = register("stripped_jungle_wood", plain());
    public static final Block GLASS = register("glass", plain());
    public static final Block HOPPER = register("hopper", plain());
    public static final Block WHEAT = register("wheat", shaped((state, age) -> Block.box(0, 0, 0, 16, 2 + 2 * age, 16), "age", 7));
    public static final Block CARROTS = register("carrots", shaped((state, age) -> Block.box(0, 0, 0, 16, 2 + age, 16), "age", 7));
    public static final Block POTATOES = register("potatoes", shaped((state, age) -> Block.box(0, 0, 0, 16, 2 + age, 16), "age", 7));
    public static final Block BEETROOTS = register("beetroots", shaped((state, age) -> Block.box(0, 0, 0, 16, 2 + 2 * age, 16), "age", 3));
    public static final Block SUGAR_CANE = register("sugar_cane", shaped((state, age) -> Block.box(2, 0, 2, 14, 16, 14), "age", 15));
    public static final Block CACTUS = register("cactus", shaped((state, age) -> Block.box(1, 0, 1, 15, 16, 15), "age", 15));
    /**
     * Every state gets the thin collision box as its outline, with no leaves property and no
     * offset. The game's bamboo outline follows its leaves and is shifted by position.
     */
    public static final Block BAMBOO = register("bamboo", shaped((state, age) -> Block.box(6.5, 0, 6.5, 9.5, 16, 9.5), "age", 1, "stage", 1));
    /**
     * With no facing property, every state gets the north-facing shape. At age 2 that is box(4, 3,
     * 1, 12, 12, 9).
     */
    public static final Block COCOA = register("cocoa", shaped((state, age) -> Block.box(6 - age, 7 - 2 * age, 1, 10 + age, 12, 5 + 2 * age), "age", 2));
    /**
     * Age 3 keeps the 14-wide box here, but the game gives a fully grown bush a full-block
     * outline.
     */
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", shaped((state, age) -> age == 0
        ? Block.box(3, 0, 3, 13, 8, 13) : Block.box(1, 0, 1, 15, 16, 15), "age", 3));
    public static final Block OAK_SAPLING = register("oak_sapling", shaped((state, age) -> Block.box(2, 0, 2, 14, 12, 14), "stage", 1));

    private Blocks() {
    }

    private static Block register(String path, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(path), block);
    }

    private static Block plain() {
        return new Block(BlockBehaviour.Properties.of());
    }

    /**
     * A block with integer growth properties (name, max pairs, each from 0) whose outline is computed from the
     * state and the value of its first property.
     */
    private static Block shaped(BiFunction<BlockState, Integer, VoxelShape> shape, Object... properties) {
        IntegerProperty[] created = new IntegerProperty[properties.length / 2];
        for (int i = 0; i < created.length; i++) {
            created[i] = IntegerProperty.create((String) properties[2 * i], 0, (Integer) properties[2 * i + 1]);
        }
        return new Block(BlockBehaviour.Properties.of(), created) {
            @Override
            public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
                return shape.apply(state, created.length == 0 ? 0 : state.getValue(created[0]));
            }

            @Override
            public RenderShape getRenderShape(BlockState state) {
                return isAir() ? RenderShape.INVISIBLE : RenderShape.MODEL;
            }
        };
    }
}
