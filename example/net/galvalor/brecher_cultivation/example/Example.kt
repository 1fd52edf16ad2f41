/*
 * Boots the mod outside a running game and drives it from the command line. ModLoader.boot builds
 * the mod on a bus it owns, puts the client and data subscribers on their buses, posts
 * registration and then setup events in a fixed order, and loads configs last. main runs boot
 * before any command. The grow command loads recipes with an optional data pack, places a chamber,
 * feeds soil and seed through its sided item handlers, ticks the server and client levels, then
 * opens the screen, saves it to run/screen.png and renders the block entity. The data command runs
 * the data providers into a folder and lists the files written there.
 */
package net.galvalor.brecher_cultivation.example

import com.mojang.blaze3d.vertex.PoseStack
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import javax.imageio.ImageIO
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.HolderLookup
import net.minecraft.core.RegistryAccess
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.data.DataGenerator
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.item.CreativeModeTabs
import net.minecraft.world.item.ItemStack
import net.minecraft.world.phys.BlockHitResult
import net.neoforged.bus.api.BusBuilder
import net.neoforged.bus.api.IEventBus
import net.neoforged.fml.ModContainer
import net.neoforged.fml.common.EventBusSubscriber
import net.neoforged.fml.config.ConfigTracker
import net.neoforged.fml.config.ModConfig
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent
import net.neoforged.fml.loading.FMLPaths
import net.neoforged.neoforge.capabilities.Capabilities
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent
import net.neoforged.neoforge.client.event.EntityRenderersEvent
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.common.data.ExistingFileHelper
import net.neoforged.neoforge.data.event.GatherDataEvent
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent
import net.neoforged.neoforge.event.server.ServerStartedEvent
import net.neoforged.neoforge.items.IItemHandler
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent
import net.neoforged.neoforge.registries.RegisterEvent
import net.galvalor.brecher_cultivation.BrecherCultivation
import net.galvalor.brecher_cultivation.blockentity.CultivationChamberBlockEntity
import net.galvalor.brecher_cultivation.client.ClientGameEvents
import net.galvalor.brecher_cultivation.client.ClientModEvents
import net.galvalor.brecher_cultivation.datagen.DataGenerators
import net.galvalor.brecher_cultivation.recipe.ModRecipeTypes
import net.galvalor.brecher_cultivation.registry.ModRegistry
import org.apache.logging.log4j.Level
import org.apache.logging.log4j.core.config.Configurator

/**
 * Does the loader's part for the mod: the buses, construction, registration, setup events and
 * configs, once per process.
 */
object ModLoader {
    /**
     * BrecherCultivation's constructor, the subscribers registered in boot and runData's
     * GatherDataEvent all share this one bus instance.
     */
    val modBus: IEventBus = BusBuilder.builder().build()

    /** The creative tab contents the mod filled, by tab. */
    val creativeTabs = listOf(CreativeModeTabs.FUNCTIONAL_BLOCKS, CreativeModeTabs.REDSTONE_BLOCKS)
        .associateWith { BuildCreativeModeTabContentsEvent(it) }

    /**
     * Set on the first boot, so any later call returns at once instead of constructing the mod and
     * posting registration a second time.
     */
    private var booted = false

    fun boot(gameDir: Path) {
        if (booted) return
        booted = true
        // Resolves FMLPaths against gameDir; loadConfigs at the end reads FMLPaths.CONFIGDIR, so
        // this has to come first.
        FMLPaths.loadAbsolutePaths(gameDir)
        // The mod is constructed before any event below is posted, so whatever it attaches to
        // modBus sees all of them.
        BrecherCultivation(modBus, ModContainer(BrecherCultivation.MOD_ID, modBus))
        // Each object goes onto the bus its EventBusSubscriber annotation names; see
        // registerSubscriber.
        listOf(ClientModEvents, ClientGameEvents, DataGenerators).forEach(::registerSubscriber)
        // One RegisterEvent per registry, blocks first; ModRegistry's item and block entity
        // suppliers call CULTIVATION_CHAMBER_BLOCK.get(), so the block must be bound before them.
        listOf(
            BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.MENU,
            BuiltInRegistries.RECIPE_TYPE, BuiltInRegistries.RECIPE_SERIALIZER,
        ).forEach { modBus.post(RegisterEvent(it)) }
        // Setup-stage events follow only after every registry above has had its RegisterEvent.
        modBus.post(FMLCommonSetupEvent())
        modBus.post(RegisterCapabilitiesEvent())
        modBus.post(RegisterPayloadHandlersEvent())
        // Posts the same event objects kept in creativeTabs, so what listeners add to a tab can be
        // read from that map afterwards.
        creativeTabs.values.forEach { modBus.post(it) }
        modBus.post(RegisterMenuScreensEvent())
        modBus.post(EntityRenderersEvent.RegisterRenderers())
        // Configs load last, from the folder set by loadAbsolutePaths.
        loadConfigs()
    }

    /** Loads (or, when loaded before, reloads) the server and client configs from the config folder. */
    fun loadConfigs() {
        // Calling this again after the file on disk changed rereads it; the comparator test
        // switches comparatorShowsGrowth this way.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, FMLPaths.CONFIGDIR.get())
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get())
    }

    /** Registers a Kotlin object on the bus its @EventBusSubscriber names. */
    private fun registerSubscriber(subscriber: Any) {
        // Every object passed in needs the annotation: getAnnotation returns null otherwise and
        // reading its bus then throws.
        val annotation = subscriber.javaClass.getAnnotation(EventBusSubscriber::class.java)
        // Only Bus.MOD selects modBus; any other value uses the game bus.
        val bus = if (annotation.bus == EventBusSubscriber.Bus.MOD) modBus else NeoForge.EVENT_BUS
        bus.register(subscriber)
    }
}

/** Puts a stack into the handler slot by slot, as a hopper does; returns what did not fit. */
fun insertLikeHopper(handler: IItemHandler, stack: ItemStack): ItemStack {
    // Each slot is offered what the slots before it gave back. Example: with 3 slots, if slot 0
    // takes 1 of a stack of 2, slot 1 is offered 1, and the result is whatever the last slot
    // returns.
    var remaining = stack
    // simulate is false, so every insert changes the handler for real.
    for (slot in 0 until handler.slots) remaining = handler.insertItem(slot, remaining, false)
    return remaining
}

/**
 * grow reads args[1] to args[3] and data reads args[1] directly, so they must be present; only an
 * unknown or missing command name falls back to the usage line.
 */
fun main(args: Array<String>) {
    // The game's log setup shows INFO; log4j's own default would show errors only.
    Configurator.setRootLevel(Level.INFO)
    // Boot comes first, so registries, capabilities and configs are ready for either command; run
    // is relative to the working directory.
    ModLoader.boot(Path.of("run"))
    when (args.firstOrNull()) {
        "grow" -> grow(args[1], args[2], args[3].toInt(), args.getOrNull(4)?.let(Path::of))
        "data" -> {
            runData(Path.of(args[1]))
            // Walks the whole folder, so files that were there before this run are listed too, in
            // sorted path order.
            Files.walk(Path.of(args[1])).filter(Files::isRegularFile).sorted().forEach { println("Wrote $it") }
        }
        else -> println("Usage: grow <soil id> <seed id> <ticks> [<data pack folder>] | data <output folder>")
    }
}

/** The data run for the server and the client: the mod's providers write their files into the folder. */
fun runData(output: Path) {
    val generator = DataGenerator(output)
    // The lookup is already complete, holding the built-in registry access.
    val lookup = CompletableFuture.completedFuture<HolderLookup.Provider>(RegistryAccess.BUILT_IN)
    val existingFiles = ExistingFileHelper(ModLoader::class.java.classLoader)
    // Both flags are true, so server and client providers are gathered; they add themselves to the
    // generator during the event, and run writes their output afterwards.
    ModLoader.modBus.post(GatherDataEvent(generator, existingFiles, lookup, true, true))
    generator.run()
}

private fun grow(soilId: String, seedId: String, ticks: Int, dataPack: Path?) {
    // As the game's commands do, an id the item registry does not hold is refused.
    val unknown = listOf(soilId, seedId).firstOrNull { !BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(it)) }
    // Prints and returns before any server is built, naming the first unknown id, soil before
    // seed.
    if (unknown != null) return println("Unknown item $unknown")
    // listOfNotNull drops a null path, so without a data pack the server gets no extra packs.
    val server = MinecraftServer(listOfNotNull(dataPack))
    // Game-bus listeners see the server start before any recipe is read below.
    NeoForge.EVENT_BUS.post(ServerStartedEvent(server))
    val recipes = server.recipeManager.getAllRecipesFor(ModRecipeTypes.CULTIVATION_TYPE.get())
    val bundles = server.recipeManager.getAllRecipesFor(ModRecipeTypes.CULTIVATION_BUNDLE_TYPE.get())
    // The second number counts the entries inside all bundles, not the bundles: two bundles of 3
    // and 4 entries print 7.
    println("Loaded ${recipes.size} cultivation recipes and ${bundles.sumOf { it.value().recipes.size }} bundle entries")

    val level = server.overworld()
    // The player stands at the same spot the tests use to open the chamber's menu.
    val player = ServerPlayer(level, 0.5, 64.0, 2.5)
    val client = Minecraft.getInstance()
    // The client connects before the block is placed, so the placement and the block entity copy
    // reach its level.
    client.connect(player, false)
    val pos = BlockPos(0, 64, 0)
    // Flag 3 both updates neighbours and sends the change to clients.
    level.setBlock(pos, ModRegistry.CULTIVATION_CHAMBER_BLOCK.get().defaultBlockState(), 3)

    // Side and top expose different slots, soil from the sides and seeds from the top; the !!
    // requires a block capability on both faces.
    val side = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.NORTH)!!
    val top = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP)!!
    val soil = BuiltInRegistries.ITEM.get(ResourceLocation.parse(soilId))
    val seed = BuiltInRegistries.ITEM.get(ResourceLocation.parse(seedId))
    // Prints true when the handler took the whole one-item stack.
    println("Soil $soilId taken from the side: ${insertLikeHopper(side, ItemStack(soil)).isEmpty}")
    println("Seed $seedId taken from the top: ${insertLikeHopper(top, ItemStack(seed)).isEmpty}")

    // Server level first, then the client level, once per tick, so the client copy follows every
    // server step.
    repeat(ticks) {
        level.tick()
        client.level.tick()
    }
    val chamber = level.getBlockEntity(pos) as CultivationChamberBlockEntity
    // Progress is scaled to a whole percent, e.g. 0.5 prints 50%; the comparator value follows
    // whichever mode the server config picks.
    println("After $ticks ticks: growth ${(chamber.getGrowthProgress() * 100).toInt()}%, " +
        "comparator ${level.getBlockState(pos).getAnalogOutputSignal(level, pos)}")
    CultivationChamberBlockEntity.OUTPUT_SLOTS.forEachIndexed { index, slot ->
        println("Output slot $index: ${chamber.inventory.getStackInSlot(slot)}")
    }

    // The player opens the chamber; its client shows the screen with the mouse over the progress bar.
    val state = level.getBlockState(pos)
    // Uses the block on the server level; its menu opening reaches the connected client, which
    // sets client.screen.
    state.block.useWithoutItem(state, level, pos, player, BlockHitResult(pos, Direction.UP))
    val screen = client.screen ?: error("No chamber screen opened")
    val graphics = GuiGraphics(screen.width, screen.height)
    // Centres a 176 by 164 panel in the window, then offsets to the bar. Example: a 320 by 240
    // window gives x = 72 + 20 = 92 and y = 38 + 52 = 90.
    val barX = (screen.width - 176) / 2 + 20
    val barY = (screen.height - 164) / 2 + 52
    screen.render(graphics, barX, barY, 0f)
    // Creates run if missing, so the image write below has a folder to go into.
    Files.createDirectories(Path.of("run"))
    ImageIO.write(graphics.image, "png", Path.of("run/screen.png").toFile())
    println("Saved run/screen.png (tooltip: ${graphics.tooltips.lastOrNull()})")

    val buffer = MultiBufferSource.BufferSource()
    // Renders the client level's copy of the block entity, not the server's, at partial tick 0
    // with a fresh pose stack.
    client.blockEntityRenderDispatcher.render(client.level.getBlockEntity(pos)!!, 0f, PoseStack(), buffer)
    // Vertex records are left out, so only the other draw records are printed.
    buffer.drawn.filter { it.kind != "vertex" }.forEach { println("Renderer drew $it") }
}
