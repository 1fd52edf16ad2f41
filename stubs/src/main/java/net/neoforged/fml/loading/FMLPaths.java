// Stand-in for net.neoforged.fml.loading.FMLPaths: the config folder inside the game folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    /**
     * Only the config folder is defined here; NeoForge's FMLPaths has other folders too, such as
     * GAMEDIR and MODSDIR.
     */
    CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths path : values()) path.absolute = gameDir.resolve(path.relative).toAbsolutePath().normalize();
    }

    public Path get() {
        if (absolute == null) throw new IllegalStateException("FMLPaths are not loaded yet");
        return absolute;
    }
}
