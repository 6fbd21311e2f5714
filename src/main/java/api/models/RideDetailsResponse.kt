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
    /** A station's place and address parts, as the station search gives them. */
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val city: String? = null,
    val street: String? = null,
    val postalCode: String? = null,
    val region: String? = null,
    val country: String? = null,
    val isOpen: Boolean = true,
    val available: Boolean = true,
) {
    fun isAvailable(): Boolean = available
}
