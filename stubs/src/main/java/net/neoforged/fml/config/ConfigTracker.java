// Stand-in for net.neoforged.fml.config.ConfigTracker: loads the registered configs of a type from the config folder
// and tells their mod (Loading the first time, Reloading after).
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.neoforged.fml.event.config.ModConfigEvent;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();
    private final Set<ModConfig> loaded = new HashSet<>();

    private ConfigTracker() {
    }

    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configs) {
            if (config.getType() != type) continue;
            config.getSpec().load(configDir.resolve(config.getFileName()));
            boolean first = loaded.add(config);
            config.getModContainer().getEventBus().post(first ? new ModConfigEvent.Loading(config) : new ModConfigEvent.Reloading(config));
        }
    }
}
