package api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Asks the API for the cancellation voucher (the fee a cancellation would cost) of a booking. */
@JsonClass(generateAdapter = false)
data class CancellationVoucherRequest(
    @Json(name = "booking_id") val bookingId: String,
)
