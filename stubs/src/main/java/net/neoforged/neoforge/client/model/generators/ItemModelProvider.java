// Stand-in for net.neoforged.neoforge.client.model.generators.ItemModelProvider: writes item model files of a mod.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class ItemModelProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final String modid;
    private final ExistingFileHelper existingFileHelper;
    private final Map<ResourceLocation, JsonObject> models = new LinkedHashMap<>();

    public ItemModelProvider(PackOutput output, String modid, ExistingFileHelper existingFileHelper) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "models");
        this.modid = modid;
        this.existingFileHelper = existingFileHelper;
    }

    protected abstract void registerModels();

    public ResourceLocation modLoc(String name) {
        return ResourceLocation.fromNamespaceAndPath(modid, name);
    }

    /**
     * A model {"parent": parent}; the parent must exist. A name without namespace is in this mod, and one
     * without a folder goes in item/.
     */
    public void withExistingParent(String name, ResourceLocation parent) {
        // Nothing is returned here, while NeoForge's withExistingParent returns the model builder
        // for further changes.
        ResourceLocation id = name.contains(":") ? ResourceLocation.parse(name) : modLoc(name);
        if (!id.getPath().contains("/")) id = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath());
        JsonObject json = new JsonObject();
        json.addProperty("parent", new ModelFile.ExistingModelFile(parent, existingFileHelper).getLocation().toString());
        // A repeated id throws here, whereas NeoForge's provider gives back the builder already
        // made for that id.
        if (models.put(id, json) != null) throw new IllegalStateException("Model " + id + " already generated");
    }

    @Override
    public void run(CachedOutput output) throws IOException {
        registerModels();
        for (Map.Entry<ResourceLocation, JsonObject> model : models.entrySet()) {
            DataProvider.saveStable(output, model.getValue(), pathProvider.json(model.getKey()));
        }
    }

    @Override
    public String getName() {
        return "Item Models: " + modid;
    }
}
