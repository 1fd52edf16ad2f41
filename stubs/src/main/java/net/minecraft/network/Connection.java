// Stand-in for net.minecraft.network.Connection: an in-memory link between a server player and the client playing
// it. Server-to-client updates are applied to the client directly; recipes and mod payloads go through their
// stream codecs as bytes.
package net.minecraft.network;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.RecipesUpdatedEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@SuppressWarnings({"unchecked", "rawtypes"})
public class Connection {
    private final ServerPlayer serverPlayer;
    private final Minecraft client;

    public Connection(ServerPlayer serverPlayer, Minecraft client) {
        this.serverPlayer = serverPlayer;
        this.client = client;
    }

    public void handleBlockUpdate(BlockPos pos, BlockState state, ClientboundBlockEntityDataPacket packet) {
        if (client.level == null) return;
        client.level.setBlock(pos, state, 0);
        BlockEntity blockEntity = client.level.getBlockEntity(pos);
        if (packet != null && blockEntity != null) blockEntity.onDataPacket(this, packet, client.level.registryAccess());
    }

    /** The client builds its menu from the opening data, then the screen registered for the menu type. */
    public void handleOpenScreen(int containerId, MenuType<?> type, Component title, RegistryFriendlyByteBuf data) {
        AbstractContainerMenu menu = type.create(containerId, client.player.getInventory(), data);
        client.player.containerMenu = menu;
        client.setScreen(MenuScreens.create(menu, client, title));
    }

    public void handleContainerClose() {
        client.player.containerMenu = null;
        client.setScreen(null);
    }

    /** Sends a server menu's slot and data changes into the matching open client menu. */
    public ContainerSynchronizer synchronizer() {
        return new ContainerSynchronizer() {
            public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
                AbstractContainerMenu open = client.player.containerMenu;
                // The state id is fixed at 0 here, whereas the real slot packet carries the menu's
                // state id.
                if (open != null && open.containerId == menu.containerId) open.setItem(slot, 0, stack);
            }

            public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
                AbstractContainerMenu open = client.player.containerMenu;
                if (open != null && open.containerId == menu.containerId) open.setData(id, value);
            }
        };
    }

    /** Recipes travel as id, serializer id and the serializer's stream codec bytes. */
    public void handleUpdateRecipes(Collection<RecipeHolder<?>> recipes) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILT_IN);
        for (RecipeHolder<?> holder : recipes) {
            RecipeSerializer serializer = holder.value().getSerializer();
            buffer.writeResourceLocation(holder.id());
            buffer.writeResourceLocation(BuiltInRegistries.RECIPE_SERIALIZER.getKey(serializer));
            serializer.streamCodec().encode(buffer, holder.value());
        }
        List<RecipeHolder<?>> received = new ArrayList<>();
        while (buffer.isReadable()) {
            var id = buffer.readResourceLocation();
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(buffer.readResourceLocation());
            received.add(new RecipeHolder<>(id, (Recipe<?>) serializer.streamCodec().decode(buffer)));
        }
        RecipeManager recipeManager = client.getConnection().getRecipeManager();
        recipeManager.replaceRecipes(received);
        NeoForge.EVENT_BUS.post(new RecipesUpdatedEvent(recipeManager));
    }

    /** A payload for the server: encoded and decoded through its registered codec, then handled as from the player. */
    public void send(CustomPacketPayload payload) {
        PayloadRegistrar.Registration registration = PayloadRegistrar.TO_SERVER.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILT_IN);
        StreamCodec codec = registration.codec();
        codec.encode(buffer, payload);
        // The handler runs at once on the calling thread, and enqueueWork runs its task
        // immediately and returns a completed future, whereas NeoForge queues the task to the main
        // thread.
        registration.handler().handle(codec.decode(buffer), new IPayloadContext() {
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }

            public Player player() {
                return serverPlayer;
            }
        });
    }

    /** A slot click the client made, repeated in the server's menu. */
    public void sendContainerClick(int containerId, int slotId, int button, ClickType clickType) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        // Only the container id is checked; the game's server handler also ignores clicks when the
        // menu is no longer valid for the player.
        if (menu == null || menu.containerId != containerId) return;
        menu.clicked(slotId, button, clickType, serverPlayer);
        menu.broadcastChanges();
    }
}
