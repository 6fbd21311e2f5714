/*
 * Maps a venue JSON object to Venue by reading it into a generic map and casting each snake_case
 * key by hand; unknown categories fall back instead of failing.
 */
package api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Reads a Venue as the API gives it; a category the app doesn't know is OTHER. Venues are only ever read. */
class VenueJsonAdapter(moshi: Moshi) : JsonAdapter<Venue>() {
    private val mapAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(Map::class.java) as JsonAdapter<Map<String, Any?>>

    override fun fromJson(reader: JsonReader): Venue {
        // A missing required string (id, name, street, house_number, postal_code) fails its cast;
        // lat and lng accept any Number.
        val json = mapAdapter.fromJson(reader)!!
        // Category matching ignores case, so "coffee" gives COFFEE; is_open counts only when it is
        // JSON true, so a missing value reads as closed.
        return Venue(
            id = json["id"] as String,
            name = json["name"] as String,
            street = json["street"] as String,
            houseNumber = json["house_number"] as String,
            postalCode = json["postal_code"] as String,
            city = json["city"] as String?,
            state = json["state"] as String?,
            country = json["country"] as String?,
            latitude = (json["lat"] as Number).toDouble(),
            longitude = (json["lng"] as Number).toDouble(),
            category = Venue.Category.entries.find { it.name.equals(json["category"] as String?, ignoreCase = true) } ?: Venue.Category.OTHER,
            productId = json["product_id"] as String?,
            isOpen = json["is_open"] == true,
        )
    }

    override fun toJson(writer: JsonWriter, value: Venue?): Unit =
        throw UnsupportedOperationException("Venue is a response body and is not written")
}
