package app.booking.dates

import androidx.annotation.DrawableRes
import api.models.BookedSolution
import api.models.Location as ApiLocation
import api.product.mapping.BookingTime
import app.analytics.AnalyticsEvent2
import app.booking.model.PassengerAreaStatus.RideDraftCleared.SubmittedOffer
import app.payment3.FormatMoneyAction
import com.dormeria.lib.api.v1.models.PassengerApiArea
import datetime.Instant2
import java.time.ZoneId
import kotlinx.datetime.toJavaInstant
import payment.Money
import places.MapSegment.ResolvedRideSetting
import text.UiText

/**
 * The ride creation tree OfferPresenter and JourneyUiMapper were written for (another version of
 * app.booking.model's RideState, PassengerAreaStatus and RideOffer): a route's search for offers,
 * loading, holding the offer submitted or being cancelled, and the offer picked from it.
 */
object OfferTree {

    sealed class RideState {
        data object Starting : RideState()
        data class Ready(val step: PassengerAreaStatus, val details: Details) : RideState()
    }

    /** The ride's product area and the time zone its times show in. */
    data class Details(val productArea: PassengerApiArea, private val zone: ZoneId) {
        fun postMessage(): ZoneId = zone
    }

    sealed class PassengerAreaStatus {
        sealed class FinishedStep : PassengerAreaStatus() {
            /** The offer picked ([location]: its search, solution and area) for the route and its time. */
            data class Selected(val origin: ResolvedRideSetting, val destination: ResolvedRideSetting, val location: Location, val schedule: BookingTime) : FinishedStep()
        }

        /** The route's search ([searchId]) for offers: Pending while they load, Submitted with one, Cancelling. */
        sealed class RideDraftCleared : PassengerAreaStatus() {
            abstract val origin: ResolvedRideSetting
            abstract val destination: ResolvedRideSetting
            abstract val searchId: String
            abstract val schedule: BookingTime

            /** The offers found ([detail]) between the route's ends. */
            interface Journey {
                val detail: Detail
                val endpoints: Endpoints
            }

            data class Pending(override val origin: ResolvedRideSetting, override val destination: ResolvedRideSetting, override val searchId: String, override val schedule: BookingTime) : RideDraftCleared()

            data class Submitted(override val origin: ResolvedRideSetting, override val destination: ResolvedRideSetting, override val searchId: String, override val schedule: BookingTime, val offer: SubmittedOffer, override val detail: Detail) : RideDraftCleared(), Journey {
                override val endpoints get() = Endpoints(origin, destination)
            }

            data class Cancelling(override val origin: ResolvedRideSetting, override val destination: ResolvedRideSetting, override val searchId: String, override val schedule: BookingTime) : RideDraftCleared()
        }
    }

    data class Location(val searchId: String, val solutionId: String, val areaId: String?)

    data class Endpoints(val from: ResolvedRideSetting, val to: ResolvedRideSetting)

    /** The solutions a search found, for a ride now (Instant) or later. */
    data class Detail(val solutions: List<BookedSolution>, val status: OfferStatus)

    sealed class OfferStatus {
        sealed class Detailed : OfferStatus() {
            data object Instant : Detailed()
            data object Scheduled : Detailed()
        }
    }

    /** An offer's card: its start, fare label, transfers, durations, the rides shown (hops) and the event of a tap. */
    data class RideOffer(
        val id: String,
        val startTimeText: UiText,
        val startLabel: UiText,
        val hopsTransportCountText: UiText,
        val durationText: UiText,
        val walkingDurationText: UiText,
        val hopsTransportNames: UiText,
        val hopsToDisplay: List<Hop>,
        val remainingHopsText: UiText?,
        val rideOfferAnalyticsEvent: AnalyticsEvent2?,
    ) {
        data class Hop(
            val transportMode: BookedSolution.JourneyLeg.TransportMode,
            val transportName: UiText,
            @DrawableRes val serviceIconRes: Int,
            @DrawableRes val transportIconRes: Int,
        )
    }
}

/** What the offers screen shows (JourneyUiMapper's ConnectionsViewState): the search loading, being cancelled, or its offers. */
sealed interface OfferUiState {
    data object Cancelling : OfferUiState
    data class Loading(val text: UiText) : OfferUiState
    data class Ready(
        val connectionsNumber: UiText,
        val connectionSubtitle: UiText,
        val publicTransportOnlyInfo: UiText?,
        val noOffersInfo: Boolean,
        val connections: List<OfferTree.RideOffer>,
    ) : OfferUiState
}

// JourneyUiMapper's names for the in-build models' members.

/** A solution's fare document is its pricing: its custom message the label, the remaining charge the adjusted price. */
internal val BookedSolution.document get() = pricing
internal val BookedSolution.Pricing.label get() = customMessage
internal val BookedSolution.Pricing.price get() = charge
internal val BookedSolution.Pricing.adjustedPrice get() = remainingCharge
internal val BookedSolution.Pricing.type get() = priceType
internal val BookedSolution.Pricing.Amount.currency get() = currencyCode

/** A leg's vehicle as the cards name it: its line text. */
internal val BookedSolution.JourneyLeg.vehicle get() = details
internal val BookedSolution.JourneyLeg.Details.name get() = text

internal val ApiLocation.times: List<Instant2> get() = displayTimes.map { it.toJavaInstant() }

internal fun FormatMoneyAction.toUiText(money: Money, isEstimate: Boolean) = format(money, withPrefix = isEstimate)
