// Stand-in for net.minecraft.client.multiplayer.ClientLevel: the client's copy of the level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ClientPacketListener connection;

    /**
     * Takes only a connection and seed, unlike Minecraft's, which needs dimension and level data.
     */
    public ClientLevel(ClientPacketListener connection, long seed) {
        super(true, seed);
        this.connection = connection;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return connection.getRecipeManager();
    }
}
