// Stand-in for net.minecraft.core.RegistryAccess: the registry view a level hands to saving code.
package net.minecraft.core;

public final class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess BUILT_IN = new RegistryAccess();

    private RegistryAccess() {
    }
}
