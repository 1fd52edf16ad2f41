// Stand-in for net.neoforged.neoforge.client.model.generators.ModelFile: a reference to a model by id.
package net.neoforged.neoforge.client.model.generators;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class ModelFile {
    protected final ResourceLocation location;

    protected ModelFile(ResourceLocation location) {
        this.location = location;
    }

    protected abstract boolean exists();

    /** Throws IllegalStateException when the model does not exist. */
    public void assertExistence() {
        if (!exists()) throw new IllegalStateException("Model at " + location + " does not exist in the mod's resources");
    }

    /** The model's id, after checking that it exists. */
    public ResourceLocation getLocation() {
        assertExistence();
        return location;
    }

    /** A model that must already exist in the mod's resources (assets/<ns>/models/<path>.json). */
    public static class ExistingModelFile extends ModelFile {
        private final ExistingFileHelper existingHelper;

        public ExistingModelFile(ResourceLocation location, ExistingFileHelper existingHelper) {
            super(location);
            this.existingHelper = existingHelper;
        }

        @Override
        protected boolean exists() {
            return existingHelper.exists(location, PackOutput.Target.RESOURCE_PACK, ".json", "models");
        }
    }
}
