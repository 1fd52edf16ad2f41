// Stand-in for net.neoforged.fml.ModList: the mods found on the class path (META-INF/neoforge.mods.toml) and the
// containers the loader built for them.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.neoforged.neoforgespi.language.IModInfo;
import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public final class ModList {
    private static ModList instance;
    private final Map<String, IModInfo> mods = new HashMap<>();
    private final Map<String, ModContainer> containers = new HashMap<>();

    private ModList() {
        try {
            Enumeration<URL> files = ModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    List<Config> entries = TomlFormat.instance().createParser().parse(reader).get("mods");
                    for (Config entry : entries) {
                        String modId = entry.get("modId");
                        ArtifactVersion version = new DefaultArtifactVersion(entry.getOrElse("version", "0"));
                        mods.put(modId, new IModInfo() {
                            public String getModId() {
                                return modId;
                            }

                            public ArtifactVersion getVersion() {
                                return version;
                            }
                        });
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the mod list", e);
        }
    }

    /**
     * Builds the list on first call by reading the class path, where the real list is set up by
     * the loader during startup.
     */
    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    IModInfo addContainer(ModContainer container) {
        IModInfo info = mods.get(container.getModId());
        if (info == null) throw new IllegalStateException("No neoforge.mods.toml declares mod " + container.getModId());
        containers.put(container.getModId(), container);
        return info;
    }
}
