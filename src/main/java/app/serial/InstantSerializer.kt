package app.serial

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Writes an Instant as an ISO local date-time string with no offset, converted through
 * TimeZone.currentSystemDefault() in both directions.
 */
internal object InstantSerializer : KSerializer<Instant> {
    private val format =
        LocalDateTime.Formats.ISO

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
            "Instant",
            PrimitiveKind.STRING,
        )

    // Instants travel as local date-times without an offset
    override fun deserialize(decoder: Decoder): Instant =
        decoder
            .decodeString()
            .let { LocalDateTime.parse(it, format) }
            .toInstant(TimeZone.currentSystemDefault())

    override fun serialize(
        encoder: Encoder,
        value: Instant,
    ) {
        // Must use the same zone as deserialize; with different zones every round trip would shift
        // the value by their offset.
        value.toLocalDateTime(TimeZone.currentSystemDefault()).let(format::format).let(encoder::encodeString)
    }
}
