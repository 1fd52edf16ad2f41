/*
 * Tests that server and client configs load from the mod's config folder, that legacy files move
 * there only onto a free place, and that out-of-range or mistyped values are corrected and written
 * back. They also check that loaded values drive chamber growth, and that a reload clears the
 * renderer caches. Every value change is made by writing server.toml and reloading it at once.
 * After each test the file is deleted and reloaded, so the next test starts from defaults.
 */
package net.galvalor.brecher_cultivation

import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotSame
import kotlin.test.assertSame
import kotlin.test.assertTrue
import net.minecraft.world.item.Items
import net.minecraft.world.level.block.Blocks
import net.galvalor.brecher_cultivation.blockentity.CultivationChamberBlockEntity
import net.galvalor.brecher_cultivation.client.renderer.AutoScaleCalculator
import net.galvalor.brecher_cultivation.config.ConfigFileMigration
import net.galvalor.brecher_cultivation.config.ModConfig
import net.galvalor.brecher_cultivation.example.ModLoader

class ConfigTest {
    private val serverFile = TestBoot.gameDir.resolve("config/brecher_cultivation/server.toml")

    private fun writeServerConfig(text: String) {
        // Reloads straight after writing, so the new values apply before the next tick.
        Files.writeString(serverFile, text)
        ModLoader.loadConfigs()
    }

    @AfterTest
    fun restoreDefaults() {
        Files.deleteIfExists(serverFile)
        ModLoader.loadConfigs()
    }

    @Test
    fun `configs load from the folder, legacy files moved in, and their values drive the chamber`() {
        val configDir = TestBoot.gameDir.resolve("config")
        // The legacy client file no longer sits at the top of the config folder.
        assertFalse(Files.exists(configDir.resolve("brecher_cultivation-client.toml")))
        assertEquals("rendererCacheSize = 128", Files.readString(configDir.resolve("brecher_cultivation/client.toml")).trim())
        assertEquals(128, ModConfig.rendererCacheSize)
        assertTrue(Files.readString(serverFile).contains("growthMultiplier = 1.0"))

        val world = ChamberWorld()
        world.plant(Items.DIRT, Items.WHEAT_SEEDS)
        world.tick(20)
        // 20 of the 1200 ticks at multiplier 1.0.
        assertEquals(20f / 1200f, world.chamber.getGrowthProgress())
        writeServerConfig("growthMultiplier = 2.0\ncomparatorShowsGrowth = true\nenableDebugLogging = true\n")
        world.tick(10)
        // At 2.0, ten more ticks add 20, so the progress is 40 / 1200.
        assertEquals(40f / 1200f, world.chamber.getGrowthProgress())
        assertTrue(ModConfig.comparatorShowsGrowth())
        assertTrue(ModConfig.isDebugLoggingEnabled)

        // 10 x 0.25 is truncated to 2 per step on the server, and the client copy predicts the same.
        writeServerConfig("growthMultiplier = 0.25\n")
        val fractional = ChamberWorld()
        fractional.plant(Items.DIRT, Items.WHEAT_SEEDS)
        fractional.tick(410)
        val copy = fractional.client.level.getBlockEntity(fractional.pos) as CultivationChamberBlockEntity
        // After 410 ticks the server's data slot 0 reads 82 and the client copy 80.
        assertEquals(listOf(82, 80), listOf(fractional.chamber.getContainerData()[0], copy.getContainerData()[0]))
    }

    @Test
    fun `out of range values go to the nearest bound, mistyped ones to their defaults, and are written back`() {
        writeServerConfig("growthMultiplier = 50.0\nbonemealProgressPercent = 2.5\ncomparatorShowsGrowth = \"yes\"\n")
        // 50.0 is clamped to the upper bound of 10.0.
        assertEquals(10.0f, ModConfig.growthMultiplier)
        assertEquals(1.0f, ModConfig.bonemealProgressPercent)
        // The string "yes" is not a boolean, so the default of false is used.
        assertFalse(ModConfig.comparatorShowsGrowth())
        assertTrue(Files.readString(serverFile).contains("growthMultiplier = 10.0"))
    }

    @Test
    fun `a config reload clears the renderer caches`() {
        val range = AutoScaleCalculator.getScaleRange(Blocks.WHEAT)
        // Repeated lookups return the cached range instance until a reload.
        assertSame(range, AutoScaleCalculator.getScaleRange(Blocks.WHEAT))
        ModLoader.loadConfigs()
        assertNotSame(range, AutoScaleCalculator.getScaleRange(Blocks.WHEAT))
    }

    @Test
    fun `legacy files move only onto a free place`() {
        val dir = Files.createTempDirectory("config")
        Files.writeString(dir.resolve("brecher_cultivation-server.toml"), "growthMultiplier = 3.0\n")
        // A directory stands in the legacy client file's place, so it is not moved.
        Files.createDirectories(dir.resolve("brecher_cultivation-client.toml"))
        ConfigFileMigration.migrateLegacyFiles(dir)
        // The server file is moved to its new name with its content unchanged.
        assertEquals("growthMultiplier = 3.0\n", Files.readString(dir.resolve(ConfigFileMigration.SERVER_FILE_NAME)))
        assertTrue(Files.isDirectory(dir.resolve("brecher_cultivation-client.toml")))
        assertFalse(Files.exists(dir.resolve(ConfigFileMigration.CLIENT_FILE_NAME)))

        Files.writeString(dir.resolve("brecher_cultivation-server.toml"), "growthMultiplier = 4.0\n")
        ConfigFileMigration.migrateLegacyFiles(dir)
        // The target already exists, so the newer legacy file stays where it is and the target
        // keeps 3.0.
        assertEquals("growthMultiplier = 3.0\n", Files.readString(dir.resolve(ConfigFileMigration.SERVER_FILE_NAME)))
        assertTrue(Files.exists(dir.resolve("brecher_cultivation-server.toml")))
    }
}
