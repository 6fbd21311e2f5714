package navigationdrawer

import app.analytics.AnalyticsEvent
import destinations.DrawerDestination
import tracking.DrawerCloseClicked
import tracking.DrawerPermissionClicked
import tracking.DrawerUrlOpened

/** What a tap in the navigation drawer asks the activity to do, with the event it logs. */
sealed interface NavigationEvent {
    val analyticsEvent: AnalyticsEvent

    data object Permission : NavigationEvent {
        override val analyticsEvent: AnalyticsEvent = DrawerPermissionClicked
    }

    data object Close : NavigationEvent {
        override val analyticsEvent: AnalyticsEvent = DrawerCloseClicked
    }

    data class OpenUrl(val url: String) : NavigationEvent {
        override val analyticsEvent: AnalyticsEvent = DrawerUrlOpened
    }

    /** Closes the drawer on [destination]; logs the tapped entry's event. */
    data class Dismiss(
        val destination: DrawerDestination,
        override val analyticsEvent: AnalyticsEvent,
    ) : NavigationEvent
}
