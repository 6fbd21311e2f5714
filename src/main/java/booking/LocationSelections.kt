package booking

import app.booking.model.LockingEvent
import app.booking.model.PassengerAreaStatus
import app.booking2.ConfirmationState
import app.geo.toStationDetails
import places.MapSegment
import places.PointOfInterest

/** A step's location the passenger confirmed. */
fun confirmedSelection(location: MapSegment?): ConfirmationState = ConfirmationState.Confirmed(location)

/** A step's location the passenger picked, not confirmed yet. */
fun userSelection(location: MapSegment?): ConfirmationState = ConfirmationState.Unconfirmed(location)

/** Whether the step holds the chosen product (every step after the product selection). */
fun PassengerAreaStatus.isLocked(): Boolean = this is LockingEvent

/** A product's station as a place to pick. */
fun PointOfInterest.fromStationResponse(): MapSegment.ResolvedRideSetting = toStationDetails()
