package app.vehicleposition

/**
 * Observes the positions of the vehicle serving a ride (implemented by RideVehiclePositionRepository).
 */
interface VehiclePositionRepository
