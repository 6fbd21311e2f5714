/*
 * Holds the result of a fetch that produced a readable image source, with value equality over its
 * image, MIME type and data source.
 */
package app.image.source

import image.request.DataSource

class SourceResult(
    val image: ImageSource,
    val mimeType: String?,
    val dataSource: DataSource,
) : FetchResult() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SourceResult) return false

        if (image != other.image) return false
        if (mimeType != other.mimeType) return false
        if (dataSource != other.dataSource) return false

        return true
    }

    /**
     * Hashes the same three fields that equals compares, using a 31 multiplier and 0 for a null
     * MIME type, so equal results hash alike.
     */
    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + (mimeType?.hashCode() ?: 0)
        result = 31 * result + dataSource.hashCode()
        return result
    }
}
