/*
 * Encodes and decodes a credit package made of two money amounts, cost and value, through a
 * serializer object written out by hand. Both fields are required, and each goes through the
 * ApiMoney2 serializer. Serialization opens a structure and calls the companion's write, which
 * emits cost at index 0 and then value at index 1. Deserialization reads the two fields either
 * sequentially or by index, records each in a bit mask, and fails unless both bits are set.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package api.models

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

data class ApiOfferedCreditPackage2(
    val cost: ApiMoney2,
    val value: ApiMoney2
) {

    object ApiOfferedCreditPackageSerializer : GeneratedSerializer<ApiOfferedCreditPackage2> {
        /**
         * Two non-optional elements: cost at index 0 and value at index 1. These indices must stay
         * aligned with the mask bits 1 and 2 used in deserialize.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.dormeria.passenger.api.models.ApiOfferedCreditPackage",
            this,
            2
        ).apply {
            addElement("cost", false)
            addElement("value", false)
        }

        /**
         * Order matches the descriptor, with one money serializer per element.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                ApiMoney2.ApiMoneySerializer,
                ApiMoney2.ApiMoneySerializer
            )
        }

        /**
         * Opens the structure, delegates the fields to write, then closes it; write itself neither
         * opens nor closes anything.
         */
        override fun serialize(encoder: Encoder, value: ApiOfferedCreditPackage2) {
            val structEncoder = encoder.beginStructure(descriptor)
            write(value, structEncoder, descriptor)
            structEncoder.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): ApiOfferedCreditPackage2 {
            val structDecoder: CompositeDecoder = decoder.beginStructure(descriptor)

            var cost: ApiMoney2? = null
            var value: ApiMoney2? = null
            // Bit mask of decoded fields: 1 means cost was read and 2 means value was read, so a
            // full object gives 3.
            var seenProperties = 0

            // On the sequential path both elements arrive in descriptor order, so the mask is set
            // to 3 at once.
            if (structDecoder.decodeSequentially()) {
                cost = structDecoder.decodeSerializableElement(
                    descriptor,
                    0,
                    ApiMoney2.ApiMoneySerializer,
                    null
                )
                value = structDecoder.decodeSerializableElement(
                    descriptor,
                    1,
                    ApiMoney2.ApiMoneySerializer,
                    null
                )
                seenProperties = 3
            } else {
                var done = false
                // Fields may arrive in any order. For example, value then cost gives a mask of 2,
                // then 2 or 1 = 3. A repeated key passes its earlier value back to the money
                // serializer.
                while (!done) {
                    val componentIndex = structDecoder.decodeElementIndex(descriptor)
                    when (componentIndex) {
                        CompositeDecoder.DECODE_DONE -> done = true
                        0 -> {
                            cost = structDecoder.decodeSerializableElement(
                                descriptor,
                                0,
                                ApiMoney2.ApiMoneySerializer,
                                cost
                            )
                            seenProperties = seenProperties or 1
                        }
                        1 -> {
                            value = structDecoder.decodeSerializableElement(
                                descriptor,
                                1,
                                ApiMoney2.ApiMoneySerializer,
                                value
                            )
                            seenProperties = seenProperties or 2
                        }
                        else -> throw UnknownFieldException(componentIndex)
                    }
                }
            }

            structDecoder.endStructure(descriptor)

            // With only cost present, the mask is 1 against the expected 3, and the exception
            // reports value as missing. This check ensures the !! calls below run only after both
            // fields were decoded.
            if (seenProperties != 3) {
                throwMissingFieldException(seenProperties, 3, descriptor)
            }

            return ApiOfferedCreditPackage2(
                cost!!, value!!
            )
        }
    }

    /**
     * Uses the same short name as the descriptor's serial name rather than the Kotlin class name.
     */
    override fun toString(): String {
        return "ApiOfferedCreditPackage(cost=$cost, value=$value)"
    }

    companion object {
        /**
         * Hands callers the serializer object for use in a format's encode and decode calls.
         */
        fun serializer(): KSerializer<ApiOfferedCreditPackage2> {
            return ApiOfferedCreditPackageSerializer
        }

        /**
         * Encodes cost and then value in index order, using the descriptor it is given. The caller
         * must open the structure before this call and close it afterwards, as serialize does.
         */
        fun write(
            self: api.models.ApiOfferedCreditPackage2,
            output: kotlinx.serialization.encoding.CompositeEncoder,
            serialDesc: SerialDescriptor
        ) {
            output.encodeSerializableElement(
                serialDesc,
                0,
                ApiMoney2.ApiMoneySerializer,
                self.cost
            )
            output.encodeSerializableElement(
                serialDesc,
                1,
                ApiMoney2.ApiMoneySerializer,
                self.value
            )
        }
    }
}
