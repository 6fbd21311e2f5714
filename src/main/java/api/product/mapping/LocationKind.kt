package api.product.mapping

/** Which end of a ride a time or selection refers to. */
enum class LocationKind { Departure, Arrival }
