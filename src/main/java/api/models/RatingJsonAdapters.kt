/*
 * Hand-written Moshi adapters for ratings: one turns the raw JSON tree into RatingCriteria, the
 * other writes RideRatings as a map tree, and each throws in the direction it does not serve.
 */
package api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import models.UserHasLogPayAccountAction

/** Reads a ride's rating form: `criteria` with `criteria`, `name`, `description` and `type` each. */
class RatingCriteriaJsonAdapter(@Suppress("UNUSED_PARAMETER") moshi: Moshi) : JsonAdapter<RatingCriteria>() {
    override fun fromJson(reader: JsonReader): RatingCriteria =
        RatingCriteria((reader.readJsonValue() as Map<*, *>)["criteria"].let { it as List<*> }.map {
            val item = it as Map<*, *>
            // The type is upper-cased before Kind.valueOf, so it must then match a constant name
            // exactly or IllegalArgumentException is thrown; a missing string field fails its
            // cast.
            UserHasLogPayAccountAction(item["criteria"] as String, item["name"] as String, item["description"] as String,
                UserHasLogPayAccountAction.Kind.valueOf((item["type"] as String).uppercase()))
        })

    override fun toJson(writer: JsonWriter, value: RatingCriteria?) = throw UnsupportedOperationException("RatingCriteria is only read")
}

/** Writes a ride rating: `ride_version`, `criteria` (`criteria`, `rating`) and `comment`. */
class RideRatingsJsonAdapter(@Suppress("UNUSED_PARAMETER") moshi: Moshi) : JsonAdapter<RideRatings>() {
    override fun fromJson(reader: JsonReader): RideRatings = throw UnsupportedOperationException("RideRatings is only written")

    override fun toJson(writer: JsonWriter, value: RideRatings?) {
        // A null value writes JSON null, because let yields null and jsonValue writes that as
        // null.
        writer.jsonValue(value?.let {
            // rideId goes out under the key ride_version.
            mapOf("ride_version" to it.rideId, "criteria" to it.criteria.map { item -> mapOf("criteria" to item.criteria, "rating" to item.rating) },
                "comment" to it.comment)
        })
    }
}
