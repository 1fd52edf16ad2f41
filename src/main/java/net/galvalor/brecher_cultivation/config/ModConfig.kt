package net.galvalor.brecher_cultivation.config

import net.neoforged.neoforge.common.ModConfigSpec

/**
 * Mod configuration with type-safe config values.
 *
 * Separate specs for server-side (gameplay) and client-side (visual) settings.
 */
object ModConfig {

    // ============================================================
    // SERVER CONFIG
    // ============================================================

    val SERVER_SPEC: ModConfigSpec
    private val SERVER_BUILDER = ModConfigSpec.Builder()

    /**
     * Growth speed multiplier for all chambers.
     * Lower values = slower growth, higher values = faster growth.
     * Range: 0.1 to 10.0. Default: 1.0
     */
    val GROWTH_MULTIPLIER: ModConfigSpec.DoubleValue = SERVER_BUILDER
        .comment(
            "Growth speed multiplier for all cultivation chambers.",
            "Higher values = faster growth. Set to 2.0 to double growth speed.",
            "Range: 0.1 - 10.0, Default: 1.0"
        )
        .defineInRange("growthMultiplier", 1.0, 0.1, 10.0)

    /**
     * Percentage of growth progress added per bonemeal application.
     *
     * **Note:** The bonemeal/fertilizer system is currently disabled.
     *
     * 0.30 = 30% progress per bonemeal.
     * Range: 0.05 - 1.0, Default: 0.30
     */
    val BONEMEAL_PROGRESS_PERCENT: ModConfigSpec.DoubleValue = SERVER_BUILDER
        .comment(
            "Percentage of growth progress added per bonemeal application.",
            "0.30 = 30% progress per bonemeal.",
            "Range: 0.05 - 1.0, Default: 0.30"
        )
        .defineInRange("bonemealProgressPercent", 0.30, 0.05, 1.0)

    /**
     * Comparator signal output mode.
     * When true: comparator shows growth progress (0-15 based on %)
     * When false: comparator shows output slot fullness (vanilla behavior)
     *
     * Default: false (output fullness)
     */
    val COMPARATOR_SHOWS_GROWTH: ModConfigSpec.BooleanValue = SERVER_BUILDER
        .comment(
            "When true, comparator output shows growth progress (0-15 based on %).",
            "When false, comparator output shows output slot fullness (vanilla behavior).",
            "Default: false (output fullness)"
        )
        .define("comparatorShowsGrowth", false)

    /**
     * Debug logging for troubleshooting.
     *
     * Default: false
     */
    val ENABLE_DEBUG_LOGGING: ModConfigSpec.BooleanValue = SERVER_BUILDER
        .comment(
            "Enable verbose debug logging for troubleshooting.",
            "When enabled, logs detailed information about recipe lookups,",
            "item validation, and growth progress.",
            "Default: false"
        )
        .define("enableDebugLogging", false)

    /**
     * Kotlin runs property initializers and init blocks in declaration order. Every server value
     * must be defined above this block, or it is left out of SERVER_SPEC.
     */
    init {
        SERVER_SPEC = SERVER_BUILDER.build()
    }

    // ============================================================
    // CLIENT CONFIG
    // ============================================================

    val CLIENT_SPEC: ModConfigSpec

    private val CLIENT_BUILDER = ModConfigSpec.Builder()

    /**
     * Size limit for renderer scale/bounds caches.
     *
     * Range: 64 - 1024, Default: 256
     */
    val RENDERER_CACHE_SIZE: ModConfigSpec.IntValue = CLIENT_BUILDER
        .comment(
            "Maximum number of entries in the renderer scale/bounds caches.",
            "Higher values use more memory but improve performance with many unique crops.",
            "Range: 64 - 1024, Default: 256"
        )
        .defineInRange("rendererCacheSize", 256, 64, 1024)

    /**
     * Same ordering rule as the server spec: client values defined below this block are not part
     * of CLIENT_SPEC.
     */
    init {
        CLIENT_SPEC = CLIENT_BUILDER.build()
    }

    // ============================================================
    // CONVENIENCE ACCESSORS
    // ============================================================

    /**
     * Get the current growth multiplier.
     * If config not loaded yet, returns 1.0 as fallback.
     */
    val growthMultiplier: Float get() {
        // No value is read before its spec is loaded. The fallback here must stay equal to the
        // default passed to defineInRange.
        return if (SERVER_SPEC.isLoaded) GROWTH_MULTIPLIER.get().toFloat() else 1.0f
    }

    /**
     * Get the bonemeal progress percentage.
     *
     * **Note:** The bonemeal/fertilizer system is currently disabled.
     * Returns 0.30 (30%) as default if not loaded yet.
     */
    val bonemealProgressPercent: Float get() {
        // The fallback 0.30f mirrors the define default of 0.30.
        return if (SERVER_SPEC.isLoaded) BONEMEAL_PROGRESS_PERCENT.get().toFloat() else 0.30f
    }

    /**
     * Check if fertilizer/bonemeal system is enabled.
     *
     * **Currently disabled.**
     */
    val isFertilizerSystemEnabled: Boolean get() {
        // Always false, regardless of any config value. No config entry controls this switch.
        return false
    }

    /**
     * Check if comparator shows growth progress instead of output fullness.
     * Returns false if config not loaded yet (default to output fullness).
     */
    fun comparatorShowsGrowth(): Boolean {
        // False matches the define default, so output fullness is used until the spec loads.
        return if (SERVER_SPEC.isLoaded) COMPARATOR_SHOWS_GROWTH.get() else false
    }

    /**
     * Get the client-side renderer cache size.
     * Returns 256 as fallback if config not loaded yet.
     */
    val rendererCacheSize: Int get() {
        // This checks CLIENT_SPEC rather than SERVER_SPEC because the cache size belongs to the
        // client spec. The fallback 256 mirrors its default.
        return if (CLIENT_SPEC.isLoaded) RENDERER_CACHE_SIZE.get() else 256
    }

    /**
     * Check if debug logging is enabled.
     * Returns false if config not loaded yet.
     */
    val isDebugLoggingEnabled: Boolean get() {
        // False matches the define default, so no debug logging happens before the spec loads.
        return if (SERVER_SPEC.isLoaded) ENABLE_DEBUG_LOGGING.get() else false
    }
}
