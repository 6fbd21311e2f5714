/*
 * Reads and writes money as a structure of two elements: amount at index 0 and currency at index
 * 1. A hand-written serializer writes both elements and reads them in whatever order the decoder
 * gives. Decoding fails if either element is missing.
 */
package api.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/** An amount in the currency's minor unit; both fields are required on the wire. */
@Serializable(with = ApiMoney2.ApiMoneySerializer::class)
data class ApiMoney2(val amount: Int, val currency: String) {

    object ApiMoneySerializer : KSerializer<ApiMoney2> {
        /**
         * The order of the elements sets the indices used by serialize and deserialize.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.dormeria.passenger.api.models.ApiMoney") {
            element<Int>("amount")
            element<String>("currency")
        }

        override fun serialize(encoder: Encoder, value: ApiMoney2) = encoder.encodeStructure(descriptor) {
            encodeIntElement(descriptor, 0, value.amount)
            encodeStringElement(descriptor, 1, value.currency)
        }

        @OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)
        override fun deserialize(decoder: Decoder): ApiMoney2 = decoder.decodeStructure(descriptor) {
            var amount: Int? = null
            var currency: String? = null
            // Loops until DECODE_DONE, and an index outside 0 and 1 throws. A repeated key keeps
            // the last value.
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> amount = decodeIntElement(descriptor, 0)
                    1 -> currency = decodeStringElement(descriptor, 1)
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw kotlinx.serialization.SerializationException("Unexpected index $index")
                }
            }
            // For example, an input holding only currency leaves amount null and throws
            // MissingFieldException for "amount".
            ApiMoney2(
                amount ?: throw MissingFieldException("amount", descriptor.serialName),
                currency ?: throw MissingFieldException("currency", descriptor.serialName),
            )
        }
    }
}
