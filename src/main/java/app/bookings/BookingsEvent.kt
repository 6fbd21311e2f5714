package app.bookings

/**
 * What the bookings list asks of its view model: reload, the next page, or a tab.
 */
sealed interface BookingsEvent {
    data object Refresh : BookingsEvent
    data object LoadMore : BookingsEvent
    data class TabSelected(val index: Int) : BookingsEvent
}
