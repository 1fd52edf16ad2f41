package net.galvalor.brecher_cultivation

import java.nio.file.Files
import java.nio.file.Path
import net.minecraft.client.Minecraft
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.ItemLike
import net.minecraft.world.phys.BlockHitResult
import net.neoforged.neoforge.capabilities.Capabilities
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.server.ServerStartedEvent
import net.neoforged.neoforge.items.IItemHandler
import net.galvalor.brecher_cultivation.blockentity.CultivationChamberBlockEntity
import net.galvalor.brecher_cultivation.example.ModLoader
import net.galvalor.brecher_cultivation.example.insertLikeHopper
import net.galvalor.brecher_cultivation.menu.CultivationChamberMenu
import net.galvalor.brecher_cultivation.registry.ModRegistry
import org.apache.logging.log4j.Level
import org.apache.logging.log4j.core.LogEvent
import org.apache.logging.log4j.core.LoggerContext
import org.apache.logging.log4j.core.appender.AbstractAppender
import org.apache.logging.log4j.core.config.Property

/**
 * Boots the mod once per test run, as the example does, in a fresh game folder.
 */
object TestBoot {
    val gameDir: Path = Files.createTempDirectory("game")

    init {
        Files.createDirectories(gameDir.resolve("config"))
        // A legacy client config that start-up moves into the config folder (see ConfigTest).
        Files.writeString(gameDir.resolve("config/brecher_cultivation-client.toml"), "rendererCacheSize = 128\n")
        ModLoader.boot(gameDir)
    }

    /** A started server on the mod's own data plus the given data pack folders. */
    fun startServer(vararg dataPacks: Path): MinecraftServer {
        val server = MinecraftServer(dataPacks.toList())
        NeoForge.EVENT_BUS.post(ServerStartedEvent(server))
        return server
    }

    /** A data pack folder with the given files, by path below data/ (e.g. "test/recipe/a.json"). */
    fun dataPack(files: Map<String, String>): Path {
        val root = Files.createTempDirectory("pack")
        files.forEach { (path, json) ->
            val file = root.resolve("data").resolve(path)
            Files.createDirectories(file.parent)
            Files.writeString(file, json)
        }
        return root
    }
}

/**
 * A started server with a chamber placed beside one player, and the client playing that player.
 */
class ChamberWorld(vararg dataPacks: Path) {
    val server: MinecraftServer = TestBoot.startServer(*dataPacks)
    val level = server.overworld()
    val pos = BlockPos(0, 64, 0)
    val player = ServerPlayer(level, 0.5, 64.0, 2.5)
    val client: Minecraft = Minecraft.getInstance().also { it.connect(player, false) }

    init {
        level.setBlock(pos, ModRegistry.CULTIVATION_CHAMBER_BLOCK.get().defaultBlockState(), 3)
    }

    val chamber get() = level.getBlockEntity(pos) as CultivationChamberBlockEntity

    fun handler(side: Direction?): IItemHandler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side)!!

    /** Inserts as a hopper on that side does; returns what was refused. */
    fun insert(side: Direction?, item: ItemLike, count: Int = 1): ItemStack = insertLikeHopper(handler(side), ItemStack(item, count))

    /** Soil from a side, seed from the top. */
    fun plant(soil: ItemLike, seed: ItemLike) {
        insert(Direction.NORTH, soil)
        insert(Direction.UP, seed)
    }

    /** Game ticks on the server and the client. */
    fun tick(ticks: Int) = repeat(ticks) {
        level.tick()
        client.level.tick()
    }

    /** The player uses the chamber; returns the server menu. */
    fun open(): CultivationChamberMenu {
        val state = level.getBlockState(pos)
        state.block.useWithoutItem(state, level, pos, player, BlockHitResult(pos, Direction.UP))
        return player.containerMenu as CultivationChamberMenu
    }
}

/** The messages logged at WARN or above while the block runs. */
fun warningsDuring(block: () -> Unit): List<String> {
    val messages = mutableListOf<String>()
    val appender = object : AbstractAppender("warnings", null, null, true, Property.EMPTY_ARRAY) {
        override fun append(event: LogEvent) {
            messages += event.message.formattedMessage
        }
    }
    appender.start()
    val context = LoggerContext.getContext(false)
    val root = context.configuration.rootLogger
    val level = root.level
    root.addAppender(appender, Level.WARN, null)
    root.level = Level.WARN
    context.updateLoggers()
    try {
        block()
    } finally {
        root.removeAppender(appender.name)
        root.level = level
        context.updateLoggers()
    }
    return messages
}
