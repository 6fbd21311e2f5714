package image.request

import image.util.ImmutableMaps

/**
 * An immutable collection of tags.
 */
class Tags private constructor(val tags: Map<*, *>) {
    /**
     * Equality and hash depend only on the map, so fromMap with equal contents gives equal Tags.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other is Tags && this.tags == other.tags

    override fun hashCode(): Int
        = tags.hashCode()

    override fun toString(): String =
        "Tags(tags=$tags)"
    companion object{

        /** An immutable instance of [Tags] containing no entries. */
        @JvmField
        val EMPTY: Tags = Tags(emptyMap<Any, Any>())

        /** Creates a new [Tags] instance from a copy of [map]. */
        fun fromMap(map: Map<*, *>): Tags = Tags(ImmutableMaps.copy(map))

    }
}
