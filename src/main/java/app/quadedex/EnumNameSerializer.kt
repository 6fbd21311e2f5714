/*
 * Maps enum constants to and from strings, using each constant's @SerialName value when present
 * and its Kotlin name otherwise. Both lookup maps are built once by reflection when the serializer
 * is constructed. Unknown strings decode to the supplied default instead of failing.
 */
package app.quadedex

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

abstract class EnumNameSerializer<E : Enum<E>>(
    values: Array<E>,
    private val defaultValue: E,
) : KSerializer<E> {
    /**
     * If two constants resolve to the same name, nameToEnum keeps the last one, because
     * associateBy overwrites earlier keys.
     */
    private val enumToName: Map<E, String> = values.associateWith { it.resolveName() }
    private val nameToEnum: Map<String, E> = values.associateBy { it.resolveName() }

    // Uses the @SerialName value of the constant when present
    private fun E.resolveName(): String =
        javaClass
            .getField(name)
            .getAnnotation(SerialName::class.java)
            ?.value
            ?: name

    /**
     * Named after the runtime class of the first constant, so an empty values array makes first()
     * throw during construction.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
            values.first()::class.simpleName!!,
            PrimitiveKind.STRING,
        )

    override fun deserialize(decoder: Decoder): E = nameToEnum[decoder.decodeString()] ?: defaultValue

    override fun serialize(
        encoder: Encoder,
        value: E,
    ) {
        enumToName.getValue(value).let(encoder::encodeString)
    }
}
