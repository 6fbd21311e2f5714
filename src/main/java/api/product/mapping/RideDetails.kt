package api.product.mapping

/**
 * A ride's stop with its details, as RideDetailsResponse.toRideDetails maps it (RideMapperKt calls it
 * `Station`; the shared [Station] is the service area's stop).
 */
data class RideDetails(
    val id: String,
    val name: String?,
    val description: String?,
    val address: String?,
    val startTime: String?,
    val endTime: String?,
    val fare: String?,
    val status: String?,
    val vehicle: String?,
    val driver: String?,
    val distance: String?,
    val duration: String?,
    val priceLabel: String?,
    val notes: String?,
    val details: String?,
)
