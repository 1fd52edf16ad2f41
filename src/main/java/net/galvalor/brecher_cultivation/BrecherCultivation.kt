/*
 * Serves as the NeoForge entry point for the cultivation mod and wires all of its content at load
 * time. The constructor attaches the block, item, block-entity and menu registers, recipe types
 * and serializers to the mod bus. It adds lifecycle listeners, migrates legacy config files before
 * registering the server and client specs, and subscribes this instance to the game bus. At server
 * start and on datapack syncs to all players, the recipe registry is rebuilt from the server's
 * RecipeManager and chamber block-entity recipe caches are invalidated. Three player-to-server
 * payloads are registered for slot-state cycling, ghost items and recipe-output toggling.
 */
package net.galvalor.brecher_cultivation

import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.world.inventory.MenuType
import net.minecraft.world.item.CreativeModeTabs
import net.minecraft.world.item.Item
import net.minecraft.world.item.crafting.RecipeManager
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.entity.BlockEntityType
import net.neoforged.bus.api.IEventBus
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.fml.ModContainer
import net.neoforged.fml.common.Mod
import net.neoforged.fml.config.ModConfig
import net.neoforged.fml.event.config.ModConfigEvent
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent
import net.neoforged.fml.loading.FMLPaths
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent
import net.neoforged.neoforge.event.OnDatapackSyncEvent
import net.neoforged.neoforge.event.server.ServerStartedEvent
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent
import net.neoforged.neoforge.registries.DeferredRegister
import net.galvalor.brecher_cultivation.blockentity.CultivationChamberBlockEntity
import net.galvalor.brecher_cultivation.capability.ModCapabilities
import net.galvalor.brecher_cultivation.config.ConfigFileMigration
import net.galvalor.brecher_cultivation.network.CycleSlotStatePacket
import net.galvalor.brecher_cultivation.network.SetGhostItemPacket
import net.galvalor.brecher_cultivation.network.ToggleRecipeOutputPacket
import net.galvalor.brecher_cultivation.recipe.ModRecipeSerializers
import net.galvalor.brecher_cultivation.recipe.ModRecipeTypes
import net.galvalor.brecher_cultivation.recipe.RecipeRegistry
import net.galvalor.brecher_cultivation.registry.ModRegistry
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

/**
 * The loader constructs this class once and passes in the mod event bus and this mod's container.
 */
@Mod(BrecherCultivation.MOD_ID)
class BrecherCultivation(
    modBus: IEventBus,
    private val modContainer: ModContainer
) {
    
    companion object {
        /**
         * Shared namespace for every deferred register, the logger and the payload registrar.
         */
        const val MOD_ID = "brecher_cultivation"
        val LOGGER: Logger = LogManager.getLogger(MOD_ID)
        
        /**
         * Entries added to these registers are only queued; they reach the game registries after
         * register(modBus) in the constructor attaches them.
         */
        val BLOCKS: DeferredRegister<Block> = DeferredRegister.create(BuiltInRegistries.BLOCK, MOD_ID)
        val ITEMS: DeferredRegister<Item> = DeferredRegister.create(BuiltInRegistries.ITEM, MOD_ID)
        val BLOCK_ENTITIES: DeferredRegister<BlockEntityType<*>> = DeferredRegister.create(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, MOD_ID)
        val MENUS: DeferredRegister<MenuType<*>> = DeferredRegister.create(BuiltInRegistries.MENU, MOD_ID)
        
        @JvmStatic
        lateinit var INSTANCE: BrecherCultivation
            private set
    }
    
    init {
        // Assigned first so any code reached later in this constructor can already read INSTANCE.
        INSTANCE = this
        
        LOGGER.info("Initializing Brecher Cultivation mod...")
        
        // Register content with event bus
        BLOCKS.register(modBus)
        ITEMS.register(modBus)
        BLOCK_ENTITIES.register(modBus)
        MENUS.register(modBus)
        ModRecipeTypes.init(modBus)
        ModRecipeSerializers.init(modBus)
        
        // Initialize mod registry
        ModRegistry.init()
        
        // Register lifecycle events
        modBus.addListener(::onCommonSetup)
        modBus.addListener(::onRegisterPayloadHandlers)
        // Uses a lambda because the handler lives on another object; the explicit parameter type
        // tells addListener which event to listen for.
        modBus.addListener { event: RegisterCapabilitiesEvent -> ModCapabilities.registerCapabilities(event) }
        modBus.addListener(::onBuildCreativeTabContents)
        
        // Migrate legacy config files, then register the spec.
        ConfigFileMigration.migrateLegacyFiles(FMLPaths.CONFIGDIR.get())

        // The NeoForge ModConfig is imported, so the mod's own ModConfig must be fully qualified
        // here. Both specs get files in a brecher_cultivation subfolder of the config directory,
        // and they are registered after migration so that migrated files are already in place.
        modContainer.registerConfig(ModConfig.Type.SERVER, net.galvalor.brecher_cultivation.config.ModConfig.SERVER_SPEC, "brecher_cultivation/server.toml")
        modContainer.registerConfig(ModConfig.Type.CLIENT, net.galvalor.brecher_cultivation.config.ModConfig.CLIENT_SPEC, "brecher_cultivation/client.toml")
        
        // Register config loading event
        modBus.addListener(::onConfigLoading)
        
        // Register for game events
        NeoForge.EVENT_BUS.register(this)
        
        LOGGER.info("Brecher Cultivation mod initialized successfully!")
    }
    
    private fun onCommonSetup(event: FMLCommonSetupEvent) {
        LOGGER.info("Common setup for Brecher Cultivation")
    }
    
    private fun onRegisterPayloadHandlers(event: RegisterPayloadHandlersEvent) {
        LOGGER.info("Registering network payloads for Brecher Cultivation")
        // Payloads registered through this registrar are namespaced under MOD_ID.
        val registrar = event.registrar(MOD_ID)
        
        // Player -> server packet
        registrar.playToServer(
            CycleSlotStatePacket.TYPE,
            CycleSlotStatePacket.STREAM_CODEC,
            CycleSlotStatePacket::handle
        )
        
        // Player -> server packet for ghost item slots
        registrar.playToServer(
            SetGhostItemPacket.TYPE,
            SetGhostItemPacket.STREAM_CODEC,
            SetGhostItemPacket::handle
        )

        // Player -> server packet for recipe output toggle
        registrar.playToServer(
            ToggleRecipeOutputPacket.TYPE,
            ToggleRecipeOutputPacket.STREAM_CODEC,
            ToggleRecipeOutputPacket::handle
        )
    }
    
    @SubscribeEvent
    fun onServerStarted(event: ServerStartedEvent) {
        LOGGER.info("Server started with Brecher Cultivation")
        
        // Initialize cultivation recipes
        val recipeManager = event.server.recipeManager
        // Builds the cultivation recipe registry for the first time once the server's recipes are
        // available.
        reloadServerRecipes(recipeManager)
    }
    
    @SubscribeEvent
    fun onDatapackSync(event: OnDatapackSyncEvent) {
        // Only reload when syncing to all players (player == null);
        // syncs for a single player are skipped
        if (event.player == null) {
            val recipeManager = event.playerList.server.recipeManager
            reloadServerRecipes(recipeManager)
        }
    }
    
    /**
     * Shared by server start and full datapack sync. Caches are cleared after the registry is
     * rebuilt, so caches filled again later are computed from the new recipes.
     */
    private fun reloadServerRecipes(recipeManager: RecipeManager) {
        LOGGER.info("Reloading cultivation recipes...")
        RecipeRegistry.onRecipesReloaded(recipeManager)
        
        // Clear block entity caches
        CultivationChamberBlockEntity.invalidateRecipeCaches()
    }
    
    private fun onBuildCreativeTabContents(event: BuildCreativeModeTabContentsEvent) {
        // Two separate checks rather than else-if, so the same chamber item is added to both the
        // functional and redstone tabs.
        if (event.tabKey == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(ModRegistry.CULTIVATION_CHAMBER_ITEM.get())
            LOGGER.info("Added cultivation chamber to functional blocks creative tab")
        }
        if (event.tabKey == CreativeModeTabs.REDSTONE_BLOCKS) {
            event.accept(ModRegistry.CULTIVATION_CHAMBER_ITEM.get())
            LOGGER.info("Added cultivation chamber to redstone blocks creative tab")
        }
    }
    
    /**
     * A single listener handles both registered configs, so it logs once for each file that loads.
     */
    private fun onConfigLoading(event: ModConfigEvent.Loading) {
        LOGGER.info("Configuration loaded: ${event.config.fileName}")
    }
}
