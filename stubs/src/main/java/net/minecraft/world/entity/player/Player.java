// Stand-in for net.minecraft.world.entity.player.Player: a player with a position, an inventory and an open menu.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player {
    private final Inventory inventory = new Inventory(this);
    private final Level level;
    private double x;
    private double y;
    private double z;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
    }

    public Level level() {
        return level;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Within the 4.5 block reach, plus the given margin, of the block's nearest point from the eyes. */
    public boolean canInteractWithBlock(BlockPos pos, double margin) {
        // Eye height is fixed at 1.62 and reach at 4.5 here, whereas Minecraft takes them from the
        // player's pose and interaction range attribute.
        double eyeY = y + 1.62;
        double dx = Math.max(Math.max(pos.getX() - x, x - (pos.getX() + 1)), 0);
        double dy = Math.max(Math.max(pos.getY() - eyeY, eyeY - (pos.getY() + 1)), 0);
        double dz = Math.max(Math.max(pos.getZ() - z, z - (pos.getZ() + 1)), 0);
        double reach = 4.5 + margin;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return OptionalInt.empty();
    }
}
