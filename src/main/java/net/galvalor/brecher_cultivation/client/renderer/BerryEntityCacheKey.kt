package net.galvalor.brecher_cultivation.client.renderer

/**
 * Cache key for berry entity renderer.
 * Includes level identity and position so that different worlds/dimensions
 * don't share entities.
 */
internal class BerryEntityCacheKey(
    private val levelIdentity: Any?,
    private val berryId: String,
    private val age: Int,
    private val blockPosition: Long // packed block position
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BerryEntityCacheKey) return false
        // The level is compared by reference, so two distinct level objects never share a key,
        // even if they are equal.
        return levelIdentity === other.levelIdentity &&
               berryId == other.berryId &&
               age == other.age &&
               blockPosition == other.blockPosition
    }

    override fun hashCode(): Int {
        // identityHashCode pairs with the reference check in equals. A null level hashes to 0.
        var result = System.identityHashCode(levelIdentity)
        result = 31 * result + berryId.hashCode()
        result = 31 * result + age
        result = 31 * result + blockPosition.hashCode()
        return result
    }
}
