package app.bookings

import app.analytics.AnalyticsEventType
import app.analytics.BookedRidesFinishedScreen
import app.analytics.FareColors
import app.eldezo.RideBooking
import app.eldezo.EldeZoBooking
import text.UiText

/**
 * Data-class equality covers only constructor fields, so label, count and icon never affect
 * equality or Set membership. Tabs with equal fields collapse into one entry.
 */
sealed class Tab {
    abstract val count: Int
    abstract val selected: Boolean
    abstract val label: UiText
    abstract val icon: AnalyticsEventType
    abstract val isLoading: Boolean

    data class Past(
        override val selected: Boolean,
        override val isLoading: Boolean,
        val rides: List<RideBooking>
    ) : Tab() {
        override val label: UiText = UiText.Resource(ErrorMessages.PAST)
        override val count: Int = 1
        override val icon: AnalyticsEventType = BookedRidesFinishedScreen
    }

    data class Active(
        override val selected: Boolean,
        override val isLoading: Boolean,
        val rides: List<RideBooking>,
        val eldeZo: List<EldeZoBooking>
    ) : Tab() {
        override val count: Int = 0
        override val label: UiText = UiText.Resource(ErrorMessages.ACTIVE)
        override val icon: AnalyticsEventType = FareColors.ACTIVE_ICON
    }
}
