package ride.creation.bottomsheet

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import api.models.BookedSolution
import app.analytics.AnalyticsEvent
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import text.UiText

// The offers sheet's own shapes (OffersContent, OffersBottomSheetContent); app.booking.dates and
// app.booking.model hold other screens' ConnectionsViewState, RideOffer and TimelineScreen.

/** What the offers sheet shows: the search running, being cancelled, or its offers. */
sealed interface ConnectionsViewState {
    data object Cancelling : ConnectionsViewState

    data class Loading(val text: UiText) : ConnectionsViewState

    /** The header's texts (bottomInfoText only where there is a notice) and one card an offer. */
    data class Ready(
        val alertMessageText: UiText,
        val titleText: UiText,
        val showIcon: Boolean,
        val bottomInfoText: UiText?,
        val cards: List<RideOffer>,
    ) : ConnectionsViewState
}

/** One offer's card: its times, fare, legs (hops) and the event logged when it is picked. */
data class RideOffer(
    val id: String,
    val startTimeText: UiText,
    val fareText: UiText,
    val durationText: UiText,
    val hops: List<Hop>,
    val badgeText: UiText?,
    val hopsTransportNames: UiText,
    val hopsToDisplay: UiText,
    val remainingHopsText: UiText,
    val trackEvent: AnalyticsEvent,
) {
    data class Hop(
        val transportMode: BookedSolution.JourneyLeg.TransportMode,
        val transportName: String?,
        @DrawableRes val transportTypeIcon: Int,
        @ColorRes val lineColor: Int,
    )
}

/** A tap on the offers sheet: cancel the search, or pick the offer [offer]. */
sealed interface OfferClickEvent {
    data object Cancel : OfferClickEvent

    data class ItemClicked(val offer: String, val analyticsEvent: AnalyticsEvent?) : OfferClickEvent
}

/** The offers sheet's view model. */
interface TimelineScreen {
    fun viewState(): Flow<ConnectionsViewState>

    fun analyticsEvents(): Observable<AnalyticsEvent>

    fun onDismiss()

    fun onOfferSelected(offer: String)
}
