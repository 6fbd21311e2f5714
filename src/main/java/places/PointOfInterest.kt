package places

import map.bounds.GeoPoint

/**
 * A place shown on the ride-creation map: a venue near the service area or one of the selected
 * product's stations (type STATION, with the product's id).
 */
data class PointOfInterest(
    val id: String,
    val details: Details,
    val location: GeoPoint,
    val productId: String?,
    val type: Type,
) {
    data class Details(
        val name: String,
        val city: String,
        val street: String,
        val streetNumber: String,
        val isOpen: Boolean,
        val postalCode: String,
        val state: String,
        val country: String,
    )

    enum class Type {
        DRUGSTORE, COFFEE, WINEBAR, RESTAURANT, HOSPITAL, GROCERYSTORE, HOTEL, STATION, TRAM, BUS, TRAIN, SHARING_STATION, OTHER
    }
}
