package api.models

/** The vehicle's location as shown for a ridden leg: its [coordinates] text, and whether it is accessible. */
data class RideLocation(val coordinates: String, val isAccessible: Boolean)
