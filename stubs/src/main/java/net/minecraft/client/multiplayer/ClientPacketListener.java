// Stand-in for net.minecraft.client.multiplayer.ClientPacketListener: the client's end of its connection, with the
// recipes the server sent.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.crafting.RecipeManager;

public class ClientPacketListener {
    private final Connection connection;
    private final RecipeManager recipeManager = new RecipeManager();

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public void send(CustomPacketPayload payload) {
        connection.send(payload);
    }
}
