/*
 * Runs the data generator into an empty temporary folder and checks two things: that exactly these
 * nine resource paths are written, and that each file's text equals its copy under
 * src/generated/resources. The files helper maps every regular file below a root to its contents,
 * keyed by its path relative to that root, so both trees compare as plain maps.
 */
package net.galvalor.brecher_cultivation

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.relativeTo
import kotlin.test.Test
import kotlin.test.assertEquals
import net.galvalor.brecher_cultivation.example.runData

class DataGenTest {
    /**
     * Referring to the TestBoot object forces its initializer, which boots the mod once in a fresh
     * game folder before runData needs the registries.
     */
    init {
        TestBoot
    }

    /**
     * The path list is built inside use, so the walk's stream is fully read before it is closed.
     */
    private fun files(root: Path): Map<String, String> = Files.walk(root).use { paths ->
        paths.filter(Files::isRegularFile).toList().associate { it.relativeTo(root).toString() to Files.readString(it) }
    }

    @Test
    fun `the data run writes the committed generated resources`() {
        val output = Files.createTempDirectory("generated")
        runData(output)
        val written = files(output)
        assertEquals(
            listOf(
                "assets/brecher_cultivation/blockstates/cultivation_chamber.json",
                "assets/brecher_cultivation/lang/en_us.json",
                "assets/brecher_cultivation/models/item/cultivation_chamber.json",
                "data/brecher_cultivation/loot_table/blocks/cultivation_chamber.json",
                "data/brecher_cultivation/recipe/cultivation_chamber.json",
                "data/brecher_cultivation/tags/item/jungle_logs.json",
                "data/brecher_cultivation/tags/item/tree_growing_soils.json",
                "data/minecraft/tags/block/mineable/pickaxe.json",
                "data/minecraft/tags/block/needs_iron_tool.json",
            ),
            written.keys.sorted(),
        )
        // Comparing whole maps checks contents as well as names, so a changed generator or a stale
        // committed file fails here.
        assertEquals(files(Path.of("src/generated/resources")), written)
    }
}
