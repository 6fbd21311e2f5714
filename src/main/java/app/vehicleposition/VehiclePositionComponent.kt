/*
 * Global holder for the vehicle-position repository. Reading instance before it is assigned
 * throws.
 */
package app.vehicleposition

interface VehiclePositionComponent {

    val vehiclePositions: VehiclePositionRepository

    companion object {
        lateinit var instance: VehiclePositionComponent
    }
}
