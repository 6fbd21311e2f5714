/*
 * Sealed passenger-edit state whose EditPassengers case is a stateless singleton data object.
 */
package app.ride

sealed class PassengerEditState {
    data object EditPassengers : PassengerEditState()
}
