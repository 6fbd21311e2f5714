/*
 * Display model for one ride option: preformatted texts for start time, fare, changes and
 * durations, the hops to draw, and an optional analytics event.
 */
package app.booking.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import api.models.BookedSolution
import app.analytics.AnalyticsEvent
import text.UiText

data class RideOffer(
    val id: String,
    val startTimeText: UiText,
    val fareText: UiText,
    val changeNumText: UiText,
    val durationText: UiText,
    val walkDurationText: UiText,
    val hopsTransportNames: UiText,
    val hopsToDisplay: List<Hop>,
    val remainingHopsText: UiText?,
    val trackEvent: AnalyticsEvent?,
) {

    /**
     * One leg's visual: its transport mode, an optional name, and Android drawable and color
     * resource ids for its type.
     */
    data class Hop(
        val transportMode: BookedSolution.JourneyLeg.TransportMode,
        val transportName: UiText?,
        @DrawableRes val transportTypeIcon: Int,
        @ColorRes val transportTypeColor: Int,
    )
}
