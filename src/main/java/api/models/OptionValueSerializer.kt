/*
 * Converts AnyValue to and from JSON through kotlinx.serialization. It only works with a JSON
 * encoder or decoder, because it builds and reads JsonElement trees directly. serialize picks the
 * element from the value's variant. deserialize tells a point by its object shape, then sorts a
 * primitive into a type by trying them in a fixed order.
 */
package api.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * An option value is written as the bare JSON value: string, number, boolean, an ISO-8601 string
 * for an instant and {"lat","lng"} for a point. Reading maps a JSON string back to a StringValue.
 */
object OptionValueSerializer : KSerializer<AnyValue> {
    /**
     * The descriptor is borrowed from JsonElement, since the value is one free-form JSON element.
     */
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    override fun serialize(encoder: Encoder, value: AnyValue) {
        // Any format other than JSON throws here.
        val json = encoder as? JsonEncoder ?: throw SerializationException("AnyValue needs JSON")
        json.encodeJsonElement(
            when (value) {
                is AnyValue.StringValue -> JsonPrimitive(value.value)
                is AnyValue.IntValue -> JsonPrimitive(value.value)
                is AnyValue.DoubleValue -> JsonPrimitive(value.value)
                is AnyValue.BooleanValue -> JsonPrimitive(value.value)
                is AnyValue.InstantValue -> JsonPrimitive(value.value.toString())
                is AnyValue.ApiPointValue ->
                    JsonObject(mapOf("lat" to JsonPrimitive(value.value.lat), "lng" to JsonPrimitive(value.value.lng)))
            },
        )
    }

    override fun deserialize(decoder: Decoder): AnyValue {
        val json = decoder as? JsonDecoder ?: throw SerializationException("AnyValue needs JSON")
        val element = json.decodeJsonElement()
        // Any JSON object is taken as a point. lat and lng must both be present, and .double
        // throws if either is not numeric.
        if (element is JsonObject) {
            val lat = element["lat"]?.jsonPrimitive?.double ?: throw SerializationException("point without lat")
            val lng = element["lng"]?.jsonPrimitive?.double ?: throw SerializationException("point without lng")
            return AnyValue.ApiPointValue(Position(lat, lng))
        }
        // An array fails this cast and throws.
        val primitive = element as? JsonPrimitive ?: throw SerializationException("unexpected option value $element")
        // The order matters. A quoted "true" or "3" stays a StringValue because strings are tested
        // first. An instant, written as a string, also comes back as a StringValue.
        return when {
            primitive.isString -> AnyValue.StringValue(primitive.content)
            // Booleans are tested before numbers.
            primitive.booleanOrNull != null -> AnyValue.BooleanValue(primitive.booleanOrNull!!)
            // 3 becomes an IntValue. 3000000000 does not fit in an Int, so it falls through to a
            // DoubleValue.
            primitive.intOrNull != null -> AnyValue.IntValue(primitive.intOrNull!!)
            // 3.5 becomes a DoubleValue. JSON null passes none of these tests and reaches the
            // throw.
            primitive.doubleOrNull != null -> AnyValue.DoubleValue(primitive.doubleOrNull!!)
            else -> throw SerializationException("unexpected option value $element")
        }
    }
}
