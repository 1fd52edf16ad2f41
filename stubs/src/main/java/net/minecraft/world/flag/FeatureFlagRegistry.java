// Stand-in for net.minecraft.world.flag.FeatureFlagRegistry: the known feature flags.
package net.minecraft.world.flag;

public final class FeatureFlagRegistry {
    private final FeatureFlagSet allFlags = new FeatureFlagSet();

    FeatureFlagRegistry() {
    }

    public FeatureFlagSet allFlags() {
        return allFlags;
    }
}
