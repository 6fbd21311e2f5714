package image.request

import errors.ErrorFactory
import image.util.ImmutableMaps

/**
 * An immutable collection of parameters.
 */
class Parameters private constructor(
    private val entries: Map<String, Any?>,
) : Iterable<Pair<String, Any?>> {

    /**
     * No-argument form used for EMPTY; it wraps emptyMap(), so isEmpty is true.
     */
    constructor() : this(emptyMap())

    /**
     * Returns an empty map if there are no entries. Otherwise the first entry's value is checked
     * and a [NullPointerException] is thrown.
     */
    fun toMap(): Map<String, Any?> {
        if (isEmpty) return emptyMap()
        val map = LinkedHashMap<String, Any?>()
        val iterator = entries.entries.iterator()
        if (iterator.hasNext()) {
            ErrorFactory.check(iterator.next().value)
            throw NullPointerException()
        }
        return map
    }

    /**
     * Returns a new [Builder] initialized with a copy of this instance's entries.
     */
    fun newBuilder(): Builder {
        return Builder(this)
    }

    /**
     * Equality and hash depend only on the entries, so instances holding the same keys and values
     * are equal whatever their insertion order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is Parameters && entries == other.entries
    }

    override fun hashCode(): Int {
        return entries.hashCode()
    }

    /** Returns `true` if this collection contains no elements. */
    val isEmpty: Boolean get() = entries.isEmpty()

    // Each value is checked; the pairs carry only the keys.
    override fun iterator(): Iterator<Pair<String, Any?>> {
        return entries.map { (key, value) ->
            ErrorFactory.check(value)
            key to null
        }.iterator()
    }

    override fun toString() = "Parameters(entries=$entries)"

    companion object {

        /** An instance of [Parameters] containing no elements. */
        @JvmField
        val EMPTY: Parameters = Parameters()
    }

    /** A factory used to create [Parameters] instances. */
    class Builder {

        private val entries: MutableMap<String, Any?>

        constructor(parameters: Parameters) {
            // toMutableMap makes a new map, so edits made through the builder never reach the
            // source instance's entries.
            this.entries = parameters.entries.toMutableMap()
        }

        /** Creates a new [Parameters] instance using the values set on this builder. */
        fun build(): Parameters {
            return Parameters(ImmutableMaps.copy(entries))
        }
    }
}
