// Stand-in for net.neoforged.neoforge.fluids.FluidType: the shared properties of a fluid, here its light level.
package net.neoforged.neoforge.fluids;

public class FluidType {
    private final int lightLevel;

    public FluidType(Properties properties) {
        this.lightLevel = properties.lightLevel;
    }

    public int getLightLevel() {
        return lightLevel;
    }

    public static final class Properties {
        private int lightLevel;

        public static Properties create() {
            return new Properties();
        }

        public Properties lightLevel(int lightLevel) {
            this.lightLevel = lightLevel;
            return this;
        }
    }
}
