/*
 * Draws berry plants with Cobblemon's own berry block renderer, reaching every Cobblemon class,
 * constructor, field and method only through reflection. The lazily resolved members feed
 * tryRenderBerry. It builds or reuses a BerryBlockEntity carrying the requested berry id, growth
 * points and a shuffled growth point sequence, then invokes the renderer's render method on it.
 * Built entities live in a companion cache shared by every helper instance and keyed by level,
 * berry id, age and position. Missing classes or members make the dependent step yield null or
 * false rather than throwing.
 */
package net.galvalor.brecher_cultivation.client.renderer

import com.mojang.blaze3d.vertex.PoseStack
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider
import net.minecraft.core.BlockPos
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.state.BlockState
import net.neoforged.fml.ModList
import net.galvalor.brecher_cultivation.BrecherCultivation

/**
 * Helper class for rendering actual Cobblemon berries, accessed via reflection.
 */
class CobblemonBerryHelper(private val context: BlockEntityRendererProvider.Context)
{

    /**
     * Holds the state shared by all helper instances: the entity cache and a one-time version
     * check.
     */
    companion object
    {
        // Used to turn the reflected constructors into the method handles stored in
        // berryEntityConstructor3 and berryEntityConstructor2.
        private val LOOKUP = MethodHandles.lookup()

        // Limit handed to RenderUtils.pruneCache on each cache miss, before a new entity is
        // inserted.
        private const val MAX_CACHE_SIZE = 256

        /** The Cobblemon version this integration was tested against. */
        private const val LAST_TESTED_COBBLEMON_VERSION = "1.8.2"

        // One berry at one position, age and level reuses a single entity across frames and across
        // helper instances.
        private val berryEntityCache = ConcurrentHashMap<BerryEntityCacheKey, Any>()

        // Runs when the companion is initialized, so the version warning is logged at most once
        // per class load.
        init
        {
            checkCobblemonVersion()
        }

        private fun checkCobblemonVersion()
        {
            val cobblemonMod = ModList.get().getModContainerById("cobblemon").orElse(null)
            // Without Cobblemon installed there is nothing to compare, so the check ends silently.
            if (cobblemonMod == null) return

            val installedVersion = cobblemonMod.modInfo.version.toString()
            if (installedVersion != LAST_TESTED_COBBLEMON_VERSION
                && !installedVersion.startsWith("$LAST_TESTED_COBBLEMON_VERSION+")
                && !installedVersion.startsWith("$LAST_TESTED_COBBLEMON_VERSION.")
            )
            {
                BrecherCultivation.LOGGER.warn(
                    "Cobblemon $installedVersion detected — berry rendering last tested with $LAST_TESTED_COBBLEMON_VERSION. Visual issues may occur."
                )
            }
        }

        // Empties the cache for every helper instance, since the map lives in the companion.
        fun clearStaticCache()
        {
            berryEntityCache.clear()
        }
    }

    /**
     * Each lazy lookup here runs once per helper instance on first use. A missing class or member
     * is logged and stored as null, and every later lookup built on it also becomes null.
     */
    private val berryBlockRendererClass by lazy {
        try
        {
            Class.forName("com.cobblemon.mod.common.client.render.block.BerryBlockRenderer")
        }
        catch (e: ClassNotFoundException)
        {
            BrecherCultivation.LOGGER.warn("Cobblemon BerryBlockRenderer class not found")
            null
        }
    }

    private val berryBlockEntityClass by lazy {
        try
        {
            Class.forName("com.cobblemon.mod.common.block.entity.BerryBlockEntity")
        }
        catch (e: ClassNotFoundException)
        {
            BrecherCultivation.LOGGER.warn("Cobblemon BerryBlockEntity class not found")
            null
        }
    }

    private val berriesClass by lazy {
        try
        {
            Class.forName("com.cobblemon.mod.common.api.berry.Berries")
        }
        catch (e: ClassNotFoundException)
        {
            BrecherCultivation.LOGGER.warn("Cobblemon Berries registry class not found")
            null
        }
    }

    /**
     * Built with the same context this helper received. A constructor failure, or a result that is
     * not a BlockEntityRenderer, leaves this null and makes isAvailable false.
     */
    private val renderer: BlockEntityRenderer<*>? by lazy {
        try
        {
            berryBlockRendererClass?.let { rendererClass ->
                @Suppress("UNCHECKED_CAST")
                rendererClass.getConstructor(BlockEntityRendererProvider.Context::class.java)
                    .newInstance(context) as? BlockEntityRenderer<*>
            }
        }
        catch (e: Exception)
        {
            BrecherCultivation.LOGGER.error("Failed to create Cobblemon BerryBlockRenderer: ${e.message}")
            null
        }
    }

    /**
     * Preferred constructor that takes the berry id directly. getOrCreateBerryEntity falls back to
     * the two-argument one when this is null or its call throws.
     */
    private val berryEntityConstructor3: MethodHandle? by lazy {
        try
        {
            berryBlockEntityClass?.let { entityClass ->
                val constructor = entityClass.getConstructor(
                    BlockPos::class.java,
                    BlockState::class.java,
                    ResourceLocation::class.java
                )
                LOOKUP.unreflectConstructor(constructor)
            }
        }
        catch (e: Exception)
        {
            BrecherCultivation.LOGGER.debug("3-param BerryBlockEntity constructor not available: ${e.message}")
            null
        }
    }

    /**
     * Fallback constructor; with it, the berry id is written afterwards through
     * berryIdentifierField.
     */
    private val berryEntityConstructor2: MethodHandle? by lazy {
        try
        {
            berryBlockEntityClass?.let { entityClass ->
                val constructor = entityClass.getConstructor(BlockPos::class.java, BlockState::class.java)
                LOOKUP.unreflectConstructor(constructor)
            }
        }
        catch (e: Exception)
        {
            BrecherCultivation.LOGGER.debug("2-param BerryBlockEntity constructor not available: ${e.message}")
            null
        }
    }

    /**
     * getDeclaredField finds only fields declared on BerryBlockEntity itself, and isAccessible
     * allows writing them even when private.
     */
    private val berryIdentifierField by lazy {
        try
        {
            berryBlockEntityClass?.let { entityClass ->
                val field = entityClass.getDeclaredField("berryIdentifier")
                field.isAccessible = true
                field
            }
        }
        catch (e: Exception)
        {
            BrecherCultivation.LOGGER.debug("berryIdentifier field not available: ${e.message}")
            null
        }
    }

    private val growthPointsField by lazy {
        try
        {
            berryBlockEntityClass?.let { entityClass ->
                val field = entityClass.getDeclaredField("growthPoints")
                field.isAccessible = true
                field
            }
        }
        catch (e: Exception)
        {
            BrecherCultivation.LOGGER.debug("growthPoints field not available: ${e.message}")
            null
        }
    }

    private val growthPointSequenceField by lazy {
        try
        {
            berryBlockEntityClass?.let { entityClass ->
                val field = entityClass.getDeclaredField("growthPointSequence")
                field.isAccessible = true
                field
            }
        }
        catch (e: Exception)
        {
            BrecherCultivation.LOGGER.debug("growthPointSequence field not available: ${e.message}")
            null
        }
    }

    /**
     * Failure here is not logged; a null result just skips attaching the level to new entities.
     */
    private val setLevelMethod by lazy {
        try
        {
            berryBlockEntityClass?.getMethod("setLevel", Level::class.java)
        }
        catch (e: Exception)
        {
            null
        }
    }

    /**
     * Called on the value of the static INSTANCE field read by berriesInstance, with the parsed
     * berry id.
     */
    private val getByIdentifierMethod by lazy {
        try
        {
            berriesClass?.getMethod("getByIdentifier", ResourceLocation::class.java)
        }
        catch (e: Exception)
        {
            BrecherCultivation.LOGGER.debug("getByIdentifier method not available: ${e.message}")
            null
        }
    }

    private val berriesInstance by lazy {
        try
        {
            berriesClass?.getField("INSTANCE")?.get(null)
        }
        catch (e: Exception)
        {
            BrecherCultivation.LOGGER.debug("Berries INSTANCE not available: ${e.message}")
            null
        }
    }

    /**
     * Resolved on the renderer's runtime class with the exact entity class and primitive float and
     * int parameters. getMethod finds only public methods, so no match leaves this null and every
     * render attempt then returns false.
     */
    private val renderMethod by lazy {
        try
        {
            val rendererInstance = renderer
            val entityClass = berryBlockEntityClass
            if (rendererInstance != null && entityClass != null)
            {
                rendererInstance.javaClass.getMethod(
                    "render",
                    entityClass,
                    Float::class.javaPrimitiveType,
                    PoseStack::class.java,
                    MultiBufferSource::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
            }
            else null
        }
        catch (e: Exception)
        {
            BrecherCultivation.LOGGER.debug("render method not available: ${e.message}")
            null
        }
    }

    /**
     * Checks only the renderer and the entity class. The constructors and render method are not
     * checked, so tryRenderBerry can still return false afterwards.
     */
    val isAvailable: Boolean by lazy {
        renderer != null && berryBlockEntityClass != null
    }

    // ── Main entry point ────────────────────────────────────────────────────

    fun tryRenderBerry(
        blockPos: BlockPos,
        level: Level?,
        berryId: String,
        state: BlockState,
        age: Int,
        poseStack: PoseStack,
        buffer: MultiBufferSource,
        packedLight: Int,
        packedOverlay: Int
    ): Boolean {
        // Returns true only when Cobblemon's renderer actually ran. Unavailability, ages below 4,
        // bad ids and caught failures all give false.
        if (!isAvailable) return false

        // Only render berries at age 4 or higher
        if (age < 4) return false

        return try
        {
            val berryEntity = getOrCreateBerryEntity(blockPos, level, berryId, state, age) ?: return false

            val render = renderMethod ?: return false
            // Partial tick is passed as 0.0f to the reflected render call.
            render.invoke(renderer, berryEntity, 0.0f, poseStack, buffer, packedLight, packedOverlay)
            true
        }
        catch (e: Exception)
        {
            BrecherCultivation.LOGGER.debug("Berry rendering failed: ${e.message}")
            false
        }
    }

    // ── Entity creation ─────────────────────────────────────────────────────

    private fun getOrCreateBerryEntity(
        blockPos: BlockPos,
        level: Level?,
        berryId: String,
        berryState: BlockState,
        age: Int
    ): Any?
    {
        // The position is packed to a long with asLong, so entries for different blocks never
        // share a key.
        val cacheKey = BerryEntityCacheKey(level, berryId, age, blockPos.asLong())

        berryEntityCache[cacheKey]?.let { return it }

        // Pruning happens only on a cache miss, before the new entry is added.
        RenderUtils.pruneCache(berryEntityCache, MAX_CACHE_SIZE)

        // An unparsable id returns null without caching anything, so the parse is retried on every
        // call with that id.
        val berryLocation = ResourceLocation.tryParse(berryId) ?: return null
        // If the three-argument constructor is missing, returns null or throws, the run block
        // builds the entity with two arguments and sets berryIdentifier. A return null inside that
        // block exits getOrCreateBerryEntity itself, so nothing is cached.
        val entity = try
        {
            berryEntityConstructor3?.invoke(blockPos, berryState, berryLocation)
        }
        catch (e: Exception)
        {
            null
        } ?: run {
            try
            {
                val tempEntity = berryEntityConstructor2?.invoke(blockPos, berryState) ?: return null

                berryIdentifierField?.set(tempEntity, berryLocation)
                tempEntity
            }
            catch (e: Exception)
            {
                BrecherCultivation.LOGGER.debug("Failed to create BerryBlockEntity: ${e.message}")
                return null
            }
        }

        // Failures of setLevel are swallowed; the entity is still configured and cached.
        if (level != null)
        {
            try
            {
                setLevelMethod?.invoke(entity, level)
            }
            catch (e: Exception)
            {
            }
        }

        // Growth points are set once, before caching, so a cached entity keeps the count chosen
        // for its age.
        configureGrowthPoints(entity, berryLocation, age, blockPos)
        berryEntityCache[cacheKey] = entity
        return entity
    }

    // ── Growth points configuration ─────────────────────────────────────────

    @Suppress("UNCHECKED_CAST")
    private fun configureGrowthPoints(entity: Any?, berryLocation: ResourceLocation, age: Int, blockPos: BlockPos)
    {
        try
        {
            // Only an ArrayList value is modified. A missing field or any other list type leaves
            // the entity's growth points untouched.
            val growthPoints = growthPointsField?.get(entity) as? ArrayList<Any?>
                ?: return
            growthPoints.clear()

            // Every point is the same berry id, added for example 3 times at age 4 when the
            // default count applies.
            val numPoints = getBerryGrowthPointCount(berryLocation, age)
            repeat(numPoints) {
                growthPoints.add(berryLocation)
            }

            try
            {
                // Each of the sixteen slots is swapped with a random slot. The Random is seeded
                // from the position's hash, so the same block position yields the same order every
                // time.
                val sequence = "0123456789ABCDEF".toCharArray()
                val seed = blockPos.hashCode().toLong()
                val random = Random(seed)

                for (i in sequence.indices)
                {
                    val j = random.nextInt(sequence.size)
                    val temp = sequence[i]
                    sequence[i] = sequence[j]
                    sequence[j] = temp
                }

                // A failure here is ignored, and the growth points already written stay in place.
                growthPointSequenceField?.set(entity, String(sequence))
            }
            catch (e: Exception)
            {
            }
        }
        catch (e: Exception)
        {
            BrecherCultivation.LOGGER.debug("Failed to configure growth points: ${e.message}")
        }
    }

    /**
     * Uses the length of the registered berry's growthPoints list, capped at 6, and at 3 for age
     * 4. For example, 8 points give 6 at age 5 and 3 at age 4. With no registry data, an empty
     * list or any failure, it returns 3 for age 4 and 4 otherwise.
     */
    private fun getBerryGrowthPointCount(berryLocation: ResourceLocation, age: Int): Int
    {
        fun defaultGrowthPointCount(): Int = if (age == 4) 3 else 4

        try
        {
            val instance = berriesInstance ?: return defaultGrowthPointCount()

            val berryData = getByIdentifierMethod?.invoke(instance, berryLocation)
                ?: return defaultGrowthPointCount()

            // The field is looked up on the runtime class of the returned data each time this
            // runs, which happens only on a cache miss.
            val pointsField = berryData.javaClass.getDeclaredField("growthPoints")
            pointsField.isAccessible = true
            val points = pointsField.get(berryData) as? List<*>

            if (points != null && points.isNotEmpty())
            {
                val baseCount = minOf(points.size, 6)
                return if (age == 4) minOf(baseCount, 3) else baseCount
            }
        }
        catch (e: Exception)
        {
        }

        return defaultGrowthPointCount()
    }

    /**
     * Clears the shared static cache, which affects all helper instances, not just this one.
     */
    fun clearCache()
    {
        clearStaticCache()
    }
}
