/*
 * Holds one vehicle's plate, autonomy flag and door-control capability flags.
 */
package app.ride2

data class VehicleData(
        val licensePlate: String,
        val isAutonomous: Boolean,
        val supportsOpenDoorRequests: Boolean,
        val doorControlAvailable: Boolean,
)
