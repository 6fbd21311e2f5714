/*
 * Converts PaymentMethod to and from lowercase strings, and reuses String's descriptor so formats
 * treat the value as a primitive string.
 */
package api.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object PaymentMethodSerializer : KSerializer<PaymentMethod> {
  override val descriptor: SerialDescriptor = String.serializer().descriptor

  // Unknown values fall back to UNSUPPORTED.
  override fun deserialize(decoder: Decoder): PaymentMethod =
          when (decoder.decodeString()) {
            "card" -> PaymentMethod.CARD
            "sepa_debit" -> PaymentMethod.SEPA_DEBIT
            else -> PaymentMethod.UNSUPPORTED
          }

  /**
   * The when must cover every constant, so adding one forces a mapping here; UNSUPPORTED writes
   * "unsupported", which decodes back through the else fallback.
   */
  override fun serialize(encoder: Encoder, value: PaymentMethod) {
    val string =
            when (value) {
              PaymentMethod.CARD -> "card"
              PaymentMethod.SEPA_DEBIT -> "sepa_debit"
              PaymentMethod.UNSUPPORTED -> "unsupported"
            }
    encoder.encodeString(string)
  }
}
