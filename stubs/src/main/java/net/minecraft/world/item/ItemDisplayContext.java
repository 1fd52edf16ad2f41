// Stand-in for net.minecraft.world.item.ItemDisplayContext: how an item model is posed.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE, GUI, GROUND, FIXED
}
