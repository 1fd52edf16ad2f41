// Stand-in for net.neoforged.neoforge.client.model.generators.BlockStateProvider: writes block state files of a mod.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class BlockStateProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final String modid;
    private final Map<ResourceLocation, JsonObject> registeredBlocks = new LinkedHashMap<>();

    /**
     * The file helper is ignored, and only block state files are written, while NeoForge's
     * provider also builds and writes block and item models.
     */
    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper exFileHelper) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "blockstates");
        this.modid = modid;
    }

    protected abstract void registerStatesAndModels();

    public ResourceLocation modLoc(String name) {
        return ResourceLocation.fromNamespaceAndPath(modid, name);
    }

    /** One variant ("") using the model for every state; the model must exist. */
    public void simpleBlock(Block block, ModelFile model) {
        JsonObject variant = new JsonObject();
        variant.addProperty("model", model.getLocation().toString());
        JsonObject variants = new JsonObject();
        variants.add("", variant);
        JsonObject json = new JsonObject();
        json.add("variants", variants);
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (registeredBlocks.put(id, json) != null) throw new IllegalStateException("Block state for " + id + " already registered");
    }

    @Override
    public void run(CachedOutput output) throws IOException {
        registerStatesAndModels();
        for (Map.Entry<ResourceLocation, JsonObject> state : registeredBlocks.entrySet()) {
            DataProvider.saveStable(output, state.getValue(), pathProvider.json(state.getKey()));
        }
    }

    @Override
    public String getName() {
        return "Block States: " + modid;
    }
}
