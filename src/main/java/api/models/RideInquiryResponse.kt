package api.models

import com.dormeria.lib.api.v1.models.ApiArea
import com.dormeria.lib.api.v1.models.ApiMoney
import com.squareup.moshi.JsonClass
import kotlinx.datetime.Instant

/**
 * The backend's answer to a ride inquiry: the area that takes the ride ([acceptance]), the next
 * time it can be booked ([rejection]) and the payments it would take; a payment still
 * [Payment.pendingPayment] stops the booking.
 */
@JsonClass(generateAdapter = true)
data class RideInquiryResponse(
    val acceptance: Acceptance,
    val rejection: Rejection,
    val payments: List<Payment>,
) {
    data class Acceptance(val platform: ApiArea?)

    data class Rejection(val bookingTime: Instant?)

    data class Payment(
        val amount: ApiMoney?,
        val lockReference: String?,
        val paymentToken: String?,
        val pendingPayment: ApiMoney?,
    )
}
