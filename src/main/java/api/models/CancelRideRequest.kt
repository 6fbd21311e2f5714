package api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Cancels a ride: [rideVersion] is the version of the ride the passenger saw (a stale one gets a
 * 409), [cancellationVoucherId] accepts the looked-up cancellation voucher and
 * [cancellationStatementId] is the reason the passenger picked; both may be null.
 */
@JsonClass(generateAdapter = false)
data class CancelRideRequest(
    @Json(name = "ride_version") val rideVersion: Int,
    @Json(name = "cancellation_voucher_id") val cancellationVoucherId: String?,
    @Json(name = "cancellation_statement_id") val cancellationStatementId: String?,
)
