/*
 * Payment method choices, with UNSUPPORTED catching any unrecognized string.
 */
package api.models

import kotlinx.serialization.Serializable

@Serializable(with = PaymentMethodSerializer::class)
enum class PaymentMethod {
  CARD,
  SEPA_DEBIT,
  UNSUPPORTED,
}
