// Stand-in for net.neoforged.neoforge.common.data.LanguageProvider: writes one language file of a mod.
package net.neoforged.neoforge.common.data;

import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public abstract class LanguageProvider implements DataProvider {
    private final Map<String, String> data = new LinkedHashMap<>();
    private final PackOutput output;
    private final String modid;
    private final String locale;

    public LanguageProvider(PackOutput output, String modid, String locale) {
        this.output = output;
        this.modid = modid;
        this.locale = locale;
    }

    protected abstract void addTranslations();

    /** Names the block under its description id, block.<namespace>.<path>. */
    public void addBlock(Supplier<? extends Block> key, String name) {
        add(key.get().getDescriptionId(), name);
    }

    public void add(String key, String value) {
        if (data.put(key, value) != null) throw new IllegalStateException("Duplicate translation key " + key);
    }

    /** Writes assets/<modid>/lang/<locale>.json with the keys in the order they were added. */
    @Override
    public void run(CachedOutput cache) throws IOException {
        addTranslations();
        // A file is written even when no translation was added, whereas NeoForge's provider then
        // writes nothing.
        JsonObject json = new JsonObject();
        data.forEach(json::addProperty);
        Path target = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "lang").json(ResourceLocation.fromNamespaceAndPath(modid, locale));
        DataProvider.saveStable(cache, json, target);
    }

    @Override
    public String getName() {
        return "Languages: " + locale + " for mod: " + modid;
    }
}
