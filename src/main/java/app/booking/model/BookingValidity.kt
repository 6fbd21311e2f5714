package app.booking.model

import incident.IncidentModel
import text.UiText

/** Whether the ride can still be booked as drafted. */
sealed interface BookingValidity {
    /** Nothing to check: the ride is not reserved. */
    data object None : BookingValidity

    data object Valid : BookingValidity

    /** Not bookable; [list] holds the reasons to show the passenger. */
    data class Invalid(val list: List<String>) : BookingValidity
}

/** A banner listing these reasons why the ride can't be booked as drafted. */
fun List<String>.notification(state: IncidentModel.IncidentState): IncidentModel =
    IncidentModel(id = joinToString(), state = state, message = UiText.CREATOR.fromString(joinToString("\n")), actionText = UiText.EMPTY)
