package api.product.mapping

import api.models.RideDetailsResponse

/** A stop's details as the station whose details the ride status opens (StationClickFeature reads it so). */
val RideDetailsResponse.toRideDetails: Station
    get() = Station(id = id, name = name, publicTransportScheduleUrl = null, description = description)
