// Stand-in for net.neoforged.neoforge.common.data.ExistingFileHelper: checks that resources a data run refers to exist.
package net.neoforged.neoforge.common.data;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

public class ExistingFileHelper {
    private final ClassLoader resources;

    /** Stand-in constructor: looks resources up on this class loader (the mod's class path). */
    public ExistingFileHelper(ClassLoader resources) {
        this.resources = resources;
    }

    /** Whether <assets|data>/<namespace>/<pathPrefix>/<path><pathSuffix> exists, e.g. a model's .json. */
    public boolean exists(ResourceLocation loc, PackOutput.Target target, String pathSuffix, String pathPrefix) {
        String path = target.directory + "/" + loc.getNamespace() + "/" + pathPrefix + "/" + loc.getPath() + pathSuffix;
        return resources.getResource(path) != null;
    }
}
