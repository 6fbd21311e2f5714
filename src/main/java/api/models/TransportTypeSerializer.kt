/*
 * Converts nullable TransportType values to and from lowercase string codes. Writing goes through
 * the private Encoder extension write, and reading goes through a single when over the decoded
 * string. Null stays null in both directions, and any unrecognised string decodes to UNSUPPORTED
 * instead of failing.
 */
package api.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

internal object TransportTypeSerializer : KSerializer<TransportType?> {
    /**
     * Describes the value as a plain string, matching the codes written and read below.
     */
    override val descriptor: SerialDescriptor = String.serializer().descriptor

    override fun serialize(encoder: Encoder, value: TransportType?) {
        encoder.write(value)
    }

    override fun deserialize(decoder: Decoder): TransportType? {
        // Decoding through a nullable String serializer lets an encoded null come back as null
        // rather than raising an error.
        return when (decoder.decodeNullableSerializableValue(String.serializer().nullable)) {
            null -> null
            "long_distance_train" -> TransportType.TRAIN_LONG_DISTANCE
            "suburban_train" -> TransportType.TRAIN_SUBURBAN_TRAIN
            "regional_train" -> TransportType.TRAIN_REGIONAL
            "bus" -> TransportType.BUS
            "tram" -> TransportType.TRAM
            "underground" -> TransportType.UNDERGROUND
            else -> TransportType.UNSUPPORTED
        }
    }

    private fun Encoder.write(transportType: TransportType?) {
        if (transportType == null) {
            this.encodeNull()
        } else {
            this.encodeString(
                when (transportType) {
                    TransportType.BUS -> "bus"
                    TransportType.UNDERGROUND -> "underground"
                    TransportType.TRAM -> "tram"
                    TransportType.TRAIN_LONG_DISTANCE -> "long_distance_train"
                    TransportType.TRAIN_SUBURBAN_TRAIN -> "suburban_train"
                    TransportType.TRAIN_REGIONAL -> "regional_train"
                    // The written code "unsupported" is not listed in deserialize, yet it still
                    // decodes back to UNSUPPORTED through the else branch.
                    TransportType.UNSUPPORTED -> "unsupported"
                },
            )
        }
    }
}
