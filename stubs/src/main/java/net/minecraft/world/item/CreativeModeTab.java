// Stand-in for net.minecraft.world.item.CreativeModeTab: a creative inventory tab (named by its key here).
package net.minecraft.world.item;

public final class CreativeModeTab {
    private CreativeModeTab() {
    }
}
