// Stand-in for net.minecraft.world.level.block.Block: a block kind, its properties and default state.
package net.minecraft.world.level.block;

import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    private final List<Property<?>> stateProperties;
    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        this(properties, new Property<?>[0]);
    }

    /** Stand-in: the state properties, each starting at its lowest value. */
    protected Block(BlockBehaviour.Properties properties, Property<?>... stateProperties) {
        super(properties);
        this.stateProperties = List.of(stateProperties);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : stateProperties) values.put(property, property.getPossibleValues().iterator().next());
        this.defaultState = new BlockState(this, values);
    }

    /** Stand-in: a codec that builds the block from default properties, as the game's unit properties codec does. */
    protected static <B extends Block> MapCodec<B> simpleCodec(Function<BlockBehaviour.Properties, B> factory) {
        return new MapCodec<>() {
            public DataResult<B> read(JsonObject input) {
                return DataResult.success(factory.apply(BlockBehaviour.Properties.of()));
            }

            public DataResult<JsonObject> write(B value, JsonObject output) {
                return DataResult.success(output);
            }
        };
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public List<Property<?>> getStateProperties() {
        return stateProperties;
    }

    public boolean isAir() {
        return this == Blocks.AIR;
    }

    public Item asItem() {
        return BlockItem.byBlock(this);
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        // A slash in the block id's path stays a slash in this stub, while the game, like this
        // stub's Item.getDescriptionId, turns each slash into a dot.
        return "block." + id.getNamespace() + "." + id.getPath();
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
