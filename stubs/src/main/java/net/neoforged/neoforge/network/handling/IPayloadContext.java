// Stand-in for net.neoforged.neoforge.network.handling.IPayloadContext: who sent a packet, and the game thread to act on.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    CompletableFuture<Void> enqueueWork(Runnable task);

    Player player();
}
