package image.util

import java.util.Collections

/** Read-only copies of maps, as Tags and Parameters hold them. */
object ImmutableMaps {
    /** A copy of [map] in its iteration order that can't be changed, and that later changes to [map] don't reach. */
    fun <K, V> copy(map: Map<out K, V>): Map<K, V> = Collections.unmodifiableMap(LinkedHashMap(map))
}
