// Stand-in for net.minecraft.server.level.ServerLevel: the server's level; block changes and block entity updates go to
// every connected player, and each tick also ticks the players.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, long seed) {
        super(false, seed);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    @Override
    public void tick() {
        super.tick();
        server.getPlayerList().getPlayers().forEach(ServerPlayer::tick);
    }

    /**
     * The flags and both states are ignored; every connected player gets the current state and
     * packet, where the game sends only to players tracking the chunk.
     */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = getBlockEntity(pos);
        ClientboundBlockEntityDataPacket packet = blockEntity == null ? null : blockEntity.getUpdatePacket();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.connection != null) player.connection.handleBlockUpdate(pos, getBlockState(pos), packet);
        }
    }
}
