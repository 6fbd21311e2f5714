/*
 * Declares a request model whose properties map to snake_case JSON keys through @Json. rideId and
 * paypalSecureElement are nullable, while the two option lists and paymentMethod are not.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Suppress("DEPRECATION")
@JsonClass(generateAdapter = true)
@Deprecated("")
data class ApiPurchaseTicketingProductRequest(
  @Json(name = "ride_id")
  val rideId: String?,
  @Json(name = "purchase_options")
  val purchaseOptions: List<Option>,
  @Json(name = "redemption_options")
  val redemptionOptions: List<Option>,
  @Json(name = "payment_method")
  val paymentMethod: ApiPaymentMethodRequest,
  @Json(name = "paypal_secure_element")
  val paypalSecureElement: String?,
) {
  /**
   * Each option pairs a slug with a value typed as Any.
   */
  @JsonClass(generateAdapter = true)
  @Deprecated("")
  data class Option(
    val slug: String,
    val value: Any,
  )
}
