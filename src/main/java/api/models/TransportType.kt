package api.models

import com.squareup.moshi.Json

/** A public transport mode; unknown values read as [UNSUPPORTED] (see TransportTypeSerializer). */
@json.Fallback(name = "UNSUPPORTED")
enum class TransportType {
    @Json(name = "bus") BUS,
    @Json(name = "underground") UNDERGROUND,
    @Json(name = "tram") TRAM,
    @Json(name = "long_distance_train") TRAIN_LONG_DISTANCE,
    @Json(name = "suburban_train") TRAIN_SUBURBAN_TRAIN,
    @Json(name = "regional_train") TRAIN_REGIONAL,
    @Json(name = "unsupported") UNSUPPORTED,
}
