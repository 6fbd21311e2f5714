package api.models

import com.squareup.moshi.JsonClass

/** A place of interest near a product's service area, as the API lists it ([productId]: the product it belongs to). */
@JsonClass(generateAdapter = true)
data class Venue(
    val id: String,
    val name: String,
    val street: String,
    val houseNumber: String,
    val postalCode: String,
    val city: String?,
    val state: String?,
    val country: String?,
    val latitude: Double,
    val longitude: Double,
    val category: Category,
    val productId: String?,
    val isOpen: Boolean,
) {
    enum class Category { DRUGSTORE, COFFEE, WINEBAR, RESTAURANT, HOSPITAL, GROCERYSTORE, HOTEL, STATION, TRAM, BUS, TRAIN, SHARING_STATION, OTHER }
}
