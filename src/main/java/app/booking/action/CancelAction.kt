package app.booking.action

/** Action of the ride creation knot: leaves the booking flow (a back press with no step to go back to). */
data object CancelAction
