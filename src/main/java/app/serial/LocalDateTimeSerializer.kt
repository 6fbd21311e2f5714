/*
 * Serializes LocalDateTime as an ISO date-time string without zone or offset, and parses the same
 * form back. A string that does not match makes parse throw.
 */
package app.serial

import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object LocalDateTimeSerializer : KSerializer<LocalDateTime> {
    private val format =
        LocalDateTime.Formats.ISO

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
            "LocalDateTime",
            PrimitiveKind.STRING,
        )

    override fun deserialize(decoder: Decoder): LocalDateTime = LocalDateTime.parse(decoder.decodeString(), format)

    override fun serialize(
        encoder: Encoder,
        value: LocalDateTime,
    ) {
        // No time zone is applied in either direction, so the stored text matches the value's
        // wall-clock fields exactly.
        value.let(format::format).let(encoder::encodeString)
    }
}
