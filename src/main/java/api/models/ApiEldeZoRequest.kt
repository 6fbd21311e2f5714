/*
 * Serializes a request holding one required list of dates under the key additional_dates, using a
 * serializer object written out by hand against kotlinx.serialization's internal API. The opt-in
 * and the suppressed visibility checks at the top let the file reach internal helpers such as the
 * list serializer and the missing-field check. The nested object builds a one-element descriptor,
 * encodes through the companion's write, and decodes either sequentially or through an indexed
 * loop. Both paths reject input that lacks the field. The element serializer, a list of ISO-8601
 * local dates, is built lazily in the companion and shared by every path.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package api.models

import kotlinx.datetime.serializers.LocalDateIso8601Serializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Each entry must be a kotlinx.datetime LocalDate when encoded, because the list serializer writes
 * every element with the ISO-8601 date serializer.
 */
data class ApiEldeZoRequest(
    @SerialName("additional_dates")
    val additionalDates: List<Any>
) {

    object ApiEldeZoRequestSerializer: GeneratedSerializer<ApiEldeZoRequest> {
        /**
         * Lists one element, additional_dates at index 0, marked not optional; write and
         * deserialize must use the same index 0.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
            "com.dormeria.passenger.api.models.ApiEldeZoRequest",
            this,
            1
        ).apply {
            addElement("additional_dates", false)
        }

        /**
         * Returns the same lazily built list serializer that encoding and decoding use, so element
         * 0 is described as a list of dates.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                lazySerializers[0].value
            )
        }

        /**
         * The element is written by the companion's write, placed between beginStructure and
         * endStructure so the format can open and close the object around it.
         */
        override fun serialize(encoder: Encoder, value: ApiEldeZoRequest) {
            val structEncoder = encoder.beginStructure(descriptor)
            write(value, structEncoder, descriptor)
            structEncoder.endStructure(descriptor)
        }

        override fun deserialize(decoder: Decoder): ApiEldeZoRequest {
            val structDecoder: CompositeDecoder = decoder.beginStructure(descriptor)

            // Starts as null so an absent key can be detected after decoding instead of being
            // given a default.
            var additionalDates: List<Any>? = null
            // Bit mask of decoded fields: bit 0 stands for additional_dates, so a complete object
            // yields 1.
            var seenProperties = 0

            // A format that decodes sequentially supplies elements in descriptor order without
            // indices, so the single element is read directly and marked as seen.
            if (structDecoder.decodeSequentially()) {
                additionalDates = structDecoder.decodeSerializableElement(
                    descriptor,
                    0,
                    lazySerializers[0].value as KSerializer<List<Any>>,
                    null
                )
                seenProperties = 1
            } else {
                var done = false
                // Otherwise the decoder yields indices until DECODE_DONE. Index 0 reads the list
                // and passes the earlier value in case the key repeats, and any other index throws
                // UnknownFieldException.
                while (!done) {
                    val componentIndex = structDecoder.decodeElementIndex(descriptor)
                    when (componentIndex) {
                        CompositeDecoder.DECODE_DONE -> done = true
                        0 -> {
                            additionalDates = structDecoder.decodeSerializableElement(
                                descriptor,
                                0,
                                lazySerializers[0].value as KSerializer<List<Any>>,
                                additionalDates
                            )
                            seenProperties = 1
                        }
                        else -> throw UnknownFieldException(componentIndex)
                    }
                }
            }

            structDecoder.endStructure(descriptor)

            // If the key never appeared, the mask stays 0 and a missing-field exception names
            // additional_dates, so the !! below only runs on a decoded value.
            if (seenProperties != 1) {
                throwMissingFieldException(seenProperties, 1, descriptor)
            }

            return ApiEldeZoRequest(
                additionalDates!!
            )
        }
    }

    companion object {
        /**
         * Built once on first use. PUBLICATION mode lets concurrent callers each run
         * createSerializer, but all of them then share the first stored instance.
         */
        private val lazySerializers: Array<Lazy<KSerializer<*>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) {
                createSerializer()
            }
        )

        private fun createSerializer(): KSerializer<*> {
            return ArrayListSerializer(LocalDateIso8601Serializer)
        }

        fun serializer(): KSerializer<ApiEldeZoRequest> {
            return ApiEldeZoRequestSerializer
        }

        /**
         * Writes element 0 with the shared list serializer, cast to KSerializer<Any> so the
         * List<Any> property can be passed.
         */
        fun write(self: ApiEldeZoRequest, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            output.encodeSerializableElement(
                serialDesc,
                0,
                lazySerializers[0].value as KSerializer<Any>,
                self.additionalDates
            )
        }
    }
}
