package ride.creation.bottomsheet

import api.product.mapping.LocationKind

/** What the pre-booking time selection sheet shows on its rows and sends back when one is clicked. */
sealed interface TimeSelectionEvent {
    enum class DateIcons : TimeSelectionEvent { DEFAULT }

    enum class TimeIcons : TimeSelectionEvent { DEFAULT }

    sealed interface ClickEvent : TimeSelectionEvent

    /** The passenger picked the lounge the fixed time counts from. */
    data class LoungeClicked(val lounge: LocationKind) : ClickEvent
}
