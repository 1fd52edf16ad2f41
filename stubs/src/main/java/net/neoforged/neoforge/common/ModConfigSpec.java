// Stand-in for net.neoforged.neoforge.common.ModConfigSpec: typed config values read from a TOML file (night-config);
// a missing file is written with the defaults and comments; missing or mistyped values fall back to their defaults,
// out-of-range numbers to the nearest bound, and the corrected values are written back.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;
import org.apache.logging.log4j.LogManager;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        this.values.forEach(value -> value.spec = this);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * NeoForge's spec has no such method, since its config tracker reads the file; here the spec
     * parses it, applies each value's reader and writes the file back only when some value was
     * missing or corrected.
     */
    public void load(Path file) {
        try {
            boolean exists = Files.exists(file);
            CommentedConfig config = TomlFormat.newConfig();
            if (exists) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    config = TomlFormat.instance().createParser().parse(reader);
                }
            }
            boolean corrected = false;
            for (ConfigValue<?> value : values) {
                if (!value.accept(config.get(value.path))) {
                    if (exists) {
                        LogManager.getLogger().warn("Incorrect key {} in {} was corrected from {} to {}",
                            value.path, file, config.get(value.path), value.value);
                    }
                    config.set(value.path, value.value);
                    corrected = true;
                }
                config.setComment(value.path, value.comment);
            }
            if (corrected) {
                Files.createDirectories(file.toAbsolutePath().getParent());
                try (Writer writer = Files.newBufferedWriter(file)) {
                    TomlFormat.instance().createWriter().write(config, writer);
                }
            }
            loaded = true;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot load config " + file, e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, comment));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, comment,
                raw -> raw instanceof Number number ? Math.max(min, Math.min(max, number.doubleValue())) : null));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, comment, raw -> raw instanceof Number number && number.doubleValue() % 1 == 0
                ? (int) Math.max(min, Math.min(max, number.longValue())) : null));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final String comment;
        private final Function<Object, T> reader;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(String path, T defaultValue, String comment, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.reader = reader;
        }

        /** Reads the raw value, corrected where needed; false when it had to be corrected. */
        private boolean accept(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            value = read != null ? read : defaultValue;
            return read != null && (!(raw instanceof Number number) || number.doubleValue() == ((Number) read).doubleValue());
        }

        public T get() {
            if (spec == null || !spec.isLoaded()) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean bool ? bool : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, String comment, Function<Object, Double> reader) {
            super(path, defaultValue, comment, reader);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, String comment, Function<Object, Integer> reader) {
            super(path, defaultValue, comment, reader);
        }
    }
}
