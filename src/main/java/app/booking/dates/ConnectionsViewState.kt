/*
 * Screen states for the connections view: cancelling, loading with a text, or ready with the
 * connection texts, an info-icon flag and the ride offers.
 */
package app.booking.dates

import app.booking2.RideOption
import text.UiText

sealed interface ConnectionsViewState {
    data object Cancelling : ConnectionsViewState
    data class Loading(
        val text: UiText,
    ) : ConnectionsViewState
    data class Ready(
        val connectionsNumberText: UiText,
        val connectionSubtitleText: UiText,
        val publicTransportOnlyInfo: UiText?,
        val isInfoIconVisible: Boolean,
        val rideOffers: List<RideOption>,
    ) : ConnectionsViewState
}
