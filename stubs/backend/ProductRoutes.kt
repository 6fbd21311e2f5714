// Stand-in for the passenger API backend's products (part of PassengerBackendStandIn): the products
// of the provider, each with its service area, as the bootstrap lists them.
package backend

/** The provider's products, in the form the bootstrap gives them; tests add them. */
class ProductRoutes {
    val products: MutableList<Map<String, Any?>> = java.util.Collections.synchronizedList(mutableListOf())

    /**
     * Adds a product served inside [shell] (its outer ring of [longitude, latitude] pairs) less [holes];
     * it can be booked now when [adHoc] and ahead by [prebookingSeconds] (min to max) when given.
     */
    fun add(id: String, shell: List<List<Double>>, holes: List<List<List<Double>>> = emptyList(),
            adHoc: Boolean = true, prebookingSeconds: IntRange? = null) {
        val area = mapOf("type" to "MultiPolygon", "coordinates" to listOf(listOf(shell) + holes))
        val box = mapOf("min" to mapOf("lat" to shell.minOf { it[1] }, "lng" to shell.minOf { it[0] }),
            "max" to mapOf("lat" to shell.maxOf { it[1] }, "lng" to shell.maxOf { it[0] }))
        products += mapOf(
            "id" to id, "version" to 1, "name" to id, "description" to null, "timezone" to mapOf("id" to "Europe/Berlin"),
            "drt_area" to mapOf("type" to "Feature", "id" to "$id-area", "name" to id, "slug" to id, "area_type" to "drt",
                "color" to "#000000", "opacity" to 1.0, "stroke_weight" to 1, "fill_color" to "#000000", "fill_opacity" to 0.2,
                "invert" to false, "z_index" to 0, "legend_index" to 0, "area" to area),
            "intermodal_area" to null, "bounding_box" to box, "default_map_bounding_box" to box,
            "ride_options" to mapOf("passengers" to mapOf("name_required_if_no_public_transport_ticket" to false),
                "destination_time_based_matching" to false,
                "prebooking_threshold" to prebookingSeconds?.let { mapOf("min" to it.first, "max" to it.last) }),
            "product_ride_options" to emptyList<Any>(), "passenger_types" to emptyList<Any>(), "passenger_options" to emptyList<Any>(),
            "prebookable" to (prebookingSeconds != null), "ad_hoc_bookable" to adHoc, "requires_fixed_station" to false,
            "fixed_stations" to emptyList<Any>(), "announcements" to emptyList<Any>(), "tipping" to null,
            "display_stations_on_map" to false, "cancellation_statements" to null, "features" to mapOf("has_voucher" to false),
            "ride_rating_criteria" to emptyList<Any>(), "avatar" to null, "avatar_darkmode" to null,
        )
    }
}
