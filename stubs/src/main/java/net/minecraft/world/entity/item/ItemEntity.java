// Stand-in for net.minecraft.world.entity.item.ItemEntity: a dropped stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity {
    private final ItemStack item;
    public final double x;
    public final double y;
    public final double z;

    /**
     * Ignores level and, unlike Minecraft, sets no random motion.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }
}
