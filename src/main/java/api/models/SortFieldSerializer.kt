/*
 * Maps SortField to and from plain JSON strings, so sort fields travel as snake-case names such as
 * "created_at" instead of enum constant names.
 */
package api.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object SortFieldSerializer: KSerializer<SortField> {
    override val descriptor: SerialDescriptor =
        String.serializer().descriptor

    override fun serialize(encoder: Encoder, value: SortField)
        = encodeValue(encoder, value)

    /**
     * Any unrecognized string decodes as CREATED_AT rather than throwing, so "price" yields
     * CREATED_AT.
     */
    override fun deserialize(decoder: Decoder): SortField
        = when(decoder.decodeString()) {
            "created_at" -> SortField.CREATED_AT
            "updated_at" -> SortField.UPDATED_AT
            else -> SortField.CREATED_AT
        }

    fun encodeValue(encoder: Encoder, value: SortField) {
        // This when has no else branch, so adding a SortField constant stops compilation here
        // until it is given a string.
        val string = when(value) {
            SortField.CREATED_AT -> "created_at"
            SortField.UPDATED_AT -> "updated_at"
        }

        encoder.encodeString(string)
    }
}
