// Stand-in for net.minecraft.data.CachedOutput: the sink a data provider writes its files through.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Path;

@FunctionalInterface
public interface CachedOutput {
    /** Writes the file unless it already holds exactly these bytes. */
    void writeIfNeeded(Path path, byte[] data) throws IOException;
}
