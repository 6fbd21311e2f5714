/*
 * Models the ride screen as either a Ready state, driven by a passenger-area step, or a Starting
 * state, holding pending origin, destination and booking-time confirmations. Both states expose
 * map movement, viewport and user location.
 */
package app.booking.model

import app.booking2.ConfirmationState
import com.dormeria.lib.api.v1.models.ApiProduct
import map.MapZoom
import map.viewport.MapViewport

sealed class RideState {
    abstract val mapMovement: MapMovement
    abstract val mapViewport: MapViewport
    /**
     * This value is not stored: every state reports the street zoom level from MapZoom.
     */
    val density: Float
        get() = MapZoom.streetZoom.level
    abstract val userLocationData: LocationResult

    data class Ready(
        override val mapMovement: MapMovement,
        override val userLocationData: LocationResult,
        val step: PassengerAreaStatus,
        val pointsOfInterestData: PointsOfInterestData
    ) : RideState() {
        override val mapViewport
            get() = step.viewport

        /**
         * Throws IllegalStateException unless the step is a LockingEvent with a non-null product,
         * so check the step before reading this.
         */
        val product: ApiProduct
            get() = checkNotNull((step as? LockingEvent)?.product) {
                "Cannot access product on this step $step."
            }
    }

    data class Starting(
        override val mapViewport: MapViewport,
        override val mapMovement: MapMovement,
        override val userLocationData: LocationResult,
        val origin: ConfirmationState?,
        val destination: ConfirmationState?,
        val bookingTime: ConfirmationState?,
        val rideId: String?,
        val solutionId: String?,
    ) : RideState()
}
