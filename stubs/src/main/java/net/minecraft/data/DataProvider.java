// Stand-in for net.minecraft.data.DataProvider: one generator of data or asset files in a data run.
package net.minecraft.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public interface DataProvider {
    /** Stand-in: runs synchronously; failures (such as IllegalStateException from a check) end the run. */
    void run(CachedOutput output) throws IOException;

    String getName();

    /** Writes pretty-printed JSON (2-space indent, no HTML escaping) with a trailing newline. */
    static void saveStable(CachedOutput output, JsonElement json, Path path) throws IOException {
        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
        output.writeIfNeeded(path, (gson.toJson(json) + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
