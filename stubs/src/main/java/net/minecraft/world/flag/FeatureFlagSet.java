// Stand-in for net.minecraft.world.flag.FeatureFlagSet: a set of enabled feature flags (none exist here).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    FeatureFlagSet() {
    }
}
