package app.bookings

import app.analytics.AnalyticsEventType
import app.analytics.BookedRidesFinishedScreen
import app.analytics.FareColors
import text.UiText

/**
 * Data-class equality covers only constructor fields, so label, count and icon never affect
 * equality or Set membership. Tabs with equal fields collapse into one entry. [R] and [S] are what
 * the tab lists as rides and series: the bookings in the state, their rows in the view state.
 */
sealed class Tab<out R, out S> {
    abstract val count: Int
    abstract val selected: Boolean
    abstract val label: UiText
    abstract val icon: AnalyticsEventType
    abstract val isLoading: Boolean

    data class Past<out R>(
        override val selected: Boolean,
        override val isLoading: Boolean,
        val rides: List<R>
    ) : Tab<R, Nothing>() {
        override val label: UiText = UiText.Resource(ErrorMessages.PAST)
        override val count: Int = 1
        override val icon: AnalyticsEventType = BookedRidesFinishedScreen
    }

    data class Active<out R, out S>(
        override val selected: Boolean,
        override val isLoading: Boolean,
        val rides: List<R>,
        val eldeZo: List<S>
    ) : Tab<R, S>() {
        override val count: Int = 0
        override val label: UiText = UiText.Resource(ErrorMessages.ACTIVE)
        override val icon: AnalyticsEventType = FareColors.ACTIVE_ICON
    }
}
