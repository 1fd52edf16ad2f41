/*
 * Moves each legacy flat config file to its nested path under the given config directory, handling
 * the server and client files one after the other in list order. A file is moved only when it
 * exists, is a regular file and its target is absent. Otherwise, or on an I/O error, the code logs
 * and leaves the files as they are.
 */
package net.galvalor.brecher_cultivation.config

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path

/**
 * Moves legacy config files into the nested config directory layout.
 */
object ConfigFileMigration {
    /**
     * These are relative paths that include a subdirectory, and they are resolved against the
     * config directory.
     */
    const val SERVER_FILE_NAME = "brecher_cultivation/server.toml"
    const val CLIENT_FILE_NAME = "brecher_cultivation/client.toml"
    private const val LEGACY_SERVER_FILE_NAME = "brecher_cultivation-server.toml"
    private const val LEGACY_CLIENT_FILE_NAME = "brecher_cultivation-client.toml"

    private val migrations = listOf(
        LEGACY_SERVER_FILE_NAME to SERVER_FILE_NAME,
        LEGACY_CLIENT_FILE_NAME to CLIENT_FILE_NAME,
    )

    private val logger = LogManager.getLogger(ConfigFileMigration::class.java)

    fun migrateLegacyFiles(configDirectory: Path) {
        migrations.forEach { (legacyFileName, currentFileName) ->
            migrateLegacyFile(
                legacyFile = configDirectory.resolve(legacyFileName),
                currentFile = configDirectory.resolve(currentFileName),
            )
        }
    }

    private fun migrateLegacyFile(legacyFile: Path, currentFile: Path) {
        if (!Files.exists(legacyFile)) {
            return
        }
        if (!Files.isRegularFile(legacyFile)) {
            logger.warn(
                "Cannot migrate legacy config {} because it is not a regular file",
                legacyFile,
            )
            return
        }
        // An existing current config wins, so the legacy file stays where it is instead of
        // overwriting it.
        if (Files.exists(currentFile)) {
            logger.warn(
                "Legacy config {} was not migrated because the current config {} already exists",
                legacyFile,
                currentFile,
            )
            return
        }

        try {
            // The nested subdirectory must exist before the move can succeed, and an existing
            // directory is not an error.
            Files.createDirectories(currentFile.parent)
            Files.move(legacyFile, currentFile)
            logger.info("Migrated legacy config {} to {}", legacyFile, currentFile)
        } catch (exception: IOException) {
            logger.warn(
                "Failed to migrate legacy config {} to {}",
                legacyFile,
                currentFile,
                exception,
            )
        }
    }
}
