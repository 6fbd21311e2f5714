package app.page

/**
 * What the stations page sends up: a tab was picked, or the schedules are to be loaded again.
 */
sealed interface StationsViewEvent {

    data class TabSelected(val index: Int) : StationsViewEvent

    data object Refresh : StationsViewEvent
}
