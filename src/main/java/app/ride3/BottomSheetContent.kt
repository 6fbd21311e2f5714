package app.ride3

/**
 * Hands out the observed stream of a ride by id (implemented by RideProvider).
 */
interface BottomSheetContent : DatabaseStore
