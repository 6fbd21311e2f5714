package json

/** A JSON object of an analytics event or its schema: its values by name, built with [newBuilder]. */
class AnalyticsEventBuilder(private val values: Map<String, JsonElement>) {
    operator fun get(key: String): JsonElement? = values[key]

    class Builder {
        private val values = LinkedHashMap<String, JsonElement>()

        /** A string, number, boolean, list, [AnalyticsEventBuilder] or null under [key]. */
        fun put(key: String, value: Any?) = apply { values[key] = JsonElement(value) }

        fun build() = AnalyticsEventBuilder(values)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/** One value of an [AnalyticsEventBuilder]; a getter of another kind gives null or its default. */
class JsonElement(val value: Any?) {
    val stringOrNull: String? get() = value as? String
    val primitive: JsonPrimitive? get() = value?.takeIf { it !is AnalyticsEventBuilder && it !is List<*> }?.let(::JsonPrimitive)
    val objectOrNull: AnalyticsEventBuilder? get() = value as? AnalyticsEventBuilder

    fun getBoolean(default: Boolean) = value as? Boolean ?: default
    fun getLong(default: Long) = (value as? Number)?.toLong() ?: default
    fun getDouble(default: Double) = (value as? Number)?.toDouble() ?: default
    fun getFloat(default: Float) = (value as? Number)?.toFloat() ?: default
    fun getInt(default: Int) = (value as? Number)?.toInt() ?: default
    fun toJsonElement() = this
}

/** A string, number or boolean value. */
data class JsonPrimitive(val value: Any)

/** The absent object: an [AnalyticsEventBuilder] without values. */
object JsonNull {
    @JvmStatic
    fun instance() = AnalyticsEventBuilder(emptyMap())
}

/** A schema's JSON lacks a value it needs, or holds one of another kind. */
class JsonDecodingException(message: String) : Exception(message)
