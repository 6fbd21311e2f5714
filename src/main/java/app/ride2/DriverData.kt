package app.ride2

/**
 * Data class containing the driver's name.
 */
data class DriverData(
    val driverName: String?,
)
