package ride

/**
 * Loads the user's current ride (implemented by ActiveRideLoader).
 */
interface RideLoader
