// Stand-in for net.minecraft.server.level.ServerPlayer: a player on the server; opening a menu builds it from the
// provider and sends the opening data to the player's client, and each tick syncs and checks the open menu.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public Connection connection;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, double x, double y, double z) {
        super(level, x, y, z);
        level.getServer().getPlayerList().getPlayers().add(this);
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        extraData.accept(data);
        containerMenu = menu;
        if (connection != null) {
            connection.handleOpenScreen(menu.containerId, menu.getType(), provider.getDisplayName(), data);
            menu.setSynchronizer(connection.synchronizer());
            menu.broadcastChanges();
        }
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        if (containerMenu == null) return;
        containerMenu.removed(this);
        // The game puts the inventory menu back here, so containerMenu is never null there; in
        // this stub, null means no menu is open.
        containerMenu = null;
        if (connection != null) connection.handleContainerClose();
    }

    public void tick() {
        if (containerMenu == null) return;
        containerMenu.broadcastChanges();
        if (!containerMenu.stillValid(this)) closeContainer();
    }
}
