package image.request

import android.graphics.drawable.Drawable
import image.memory.MemoryCache
import image.source.DataSource

/**
 * The result of a successful image request.
 *
 * @param drawable The output image.
 * @param request The request that created this result.
 * @param dataSource The data source that [drawable] came from.
 * @param memoryCacheKey The key of [drawable] in the memory cache.
 * @param diskCacheKey The key of [drawable] in the disk cache.
 */
class SuccessResult(
    override val drawable: Drawable,
    override val request: ImageRequest,
    val dataSource: DataSource,
    val memoryCacheKey: MemoryCache.Key?,
    val diskCacheKey: String?,
    val isSampled: Boolean,
    val isPlaceholderCached: Boolean
) : ImageResult() {

    /**
     * Compares all seven properties, the same ones hashCode combines, so equal results always hash
     * equally.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is SuccessResult) {
            if (drawable != other.drawable) return false
            if (request != other.request) return false
            if (dataSource != other.dataSource) return false
            if (memoryCacheKey != other.memoryCacheKey) return false
            if (diskCacheKey != other.diskCacheKey) return false
            if (isSampled != other.isSampled) return false
            if (isPlaceholderCached != other.isPlaceholderCached) return false
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + request.hashCode()
        result = 31 * result + dataSource.hashCode()
        // For a null key, Kotlin's Any?.hashCode() returns 0 instead of throwing.
        result = 31 * result + memoryCacheKey.hashCode()
        result = 31 * result + diskCacheKey.hashCode()
        result = 31 * result + isSampled.hashCode()
        result = 31 * result + isPlaceholderCached.hashCode()
        return result
    }

}
