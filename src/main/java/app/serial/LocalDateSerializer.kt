/*
 * Writes a LocalDate as an ISO year-month-day string and parses the same form back. Input in any
 * other shape makes parse throw, failing the decode.
 */
package app.serial

import kotlinx.datetime.LocalDate
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object LocalDateSerializer : KSerializer<LocalDate> {
    private val format =
        LocalDate.Formats.ISO

    /**
     * Declared as a STRING primitive, so formats treat the value as a plain string.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
            "LocalDate",
            PrimitiveKind.STRING,
        )

    override fun deserialize(decoder: Decoder): LocalDate = LocalDate.parse(decoder.decodeString(), format)

    override fun serialize(
        encoder: Encoder,
        value: LocalDate,
    ) {
        value.let(format::format).let(encoder::encodeString)
    }
}
