package api.models

/** The details of a ride's stop as the API gives them (RideDetailsResponse.toRideDetails). */
data class RideDetailsResponse(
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
    val price: String?,
    val notes: String?,
    val details: String?,
    /** The kinds of vehicle that serve the stop. */
    val iconNames: List<TransportType>? = null,
)
