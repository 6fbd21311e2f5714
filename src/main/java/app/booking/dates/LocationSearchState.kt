/*
 * Describes what the location search sheet shows: a loading placeholder or content for the
 * departure or arrival step. Both step variants carry the same four runtime values. They differ
 * only in fixed members: the label text, the icon resource and the two navigation destinations.
 * Callers can therefore render either variant through LocationContent without checking which one
 * it is.
 */
package app.booking.dates

import designsystem.R as DesignR
import localization.R as LocalizationR
import ride.creation.bottomsheet.NavigationDestination
import text.UiText

sealed interface LocationSearchState {
    /** Content for an active location selection step. */
    sealed interface LocationContent : LocationSearchState {

        val label: UiText
        /**
         * Despite its name, this holds a drawable resource id, which each variant sets to a
         * design-system icon.
         */
        val labelResId: Int
        val locationText: UiText
        val locationTextState: ModeMarkers
        val locationSelectionEnabled: Boolean
        val confirmButtonEnabled: Boolean

        // Helper properties that depend on the hierarchy
        val enabledStyle: NavigationDestination
        val disabledStyle: NavigationDestination

        /** State for the departure selection step. */
        data class Departure(
            override val locationText: UiText,
            override val locationTextState: ModeMarkers,
            override val locationSelectionEnabled: Boolean,
            override val confirmButtonEnabled: Boolean,
        ) : LocationContent {
            /**
             * These members are declared in the body rather than the constructor, so they are left
             * out of the generated equals, hashCode, toString and copy. Two Departure states are
             * equal whenever their four constructor values match.
             */
            override val label: UiText = UiText.ofResource(LocalizationR.string.departure_label)

            override val labelResId: Int = DesignR.drawable.ic_login
            override val enabledStyle: NavigationDestination = NavigationDestination.OriginContinue.INSTANCE
            override val disabledStyle: NavigationDestination = NavigationDestination.OriginSearch.INSTANCE
        }

        /** State for the arrival/destination selection step. */
        data class Arrival(
            override val locationText: UiText,
            override val locationTextState: ModeMarkers,
            override val locationSelectionEnabled: Boolean,
            override val confirmButtonEnabled: Boolean,
        ) : LocationContent {
            /**
             * Arrival mirrors Departure, with the arrival label, the other icon and the
             * destination variants of the navigation styles.
             */
            override val label: UiText = UiText.ofResource(LocalizationR.string.arrival_label)

            override val labelResId: Int = DesignR.drawable.ic_logout
            override val enabledStyle: NavigationDestination = NavigationDestination.DestinationContinue.INSTANCE
            override val disabledStyle: NavigationDestination = NavigationDestination.DestinationSearch.INSTANCE
        }
    }

    /** Initial loading state before data is available. */
    data object Loading : LocationSearchState
}
