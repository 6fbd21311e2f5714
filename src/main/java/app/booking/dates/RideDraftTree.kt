package app.booking.dates

import api.models.BookedSolution
import api.models.Ride
import api.models.RideState as ApiRideState
import app.booking.model.OfferStatus.ProductType
import app.booking.model.EldeZo
import app.event.EventRelay
import io.reactivex.rxjava3.core.Observable

/**
 * The ride creation tree SearchFeature, RideStateFeature and TicketMapper were written for (another version of
 * app.booking.model's RideState and PassengerAreaStatus): a ride draft awaiting, loading or holding
 * its offers, cleared, loaded or finished. Each step keeps the step it came from ([Step.previous]).
 */
object RideDraftTree {

    sealed class State {
        data object Starting : State()
        data class Ready(val step: Step, val product: Product) : State()
    }

    data class Product(val id: String, val available: Boolean) {
        fun availability() = Availability(available)
    }

    data class Availability(val isAvailable: Boolean)

    data class Place(val placeId: String) {
        fun id() = placeId
    }

    /** When the draft is for, its label and the ride drafted for it. */
    data class Time(val label: String?, val rideId: String?)

    /** The options of the draft: the ride series booked with it. */
    data class Details(val eldeZo: EldeZo?)

    /** A drafted ride as it changes: its offers and, once cancelled, its note ([status], [title], [subtitle]). */
    data class RideData(
        val rideId: String,
        val offerStatus: OfferStatus,
        val offeredSolutions: List<BookedSolution>,
        val status: OfferStatus?,
        val title: String?,
        val subtitle: String?,
    ) {
        fun id() = rideId
    }

    /**
     * A ride from the store as the draft reads it: searched while the API searches it, transit only
     * while no offer has a demand-responsive leg; a cancelled ride's note is its translated reason.
     */
    object RideDataMapper {
        fun toRideData(ride: Ride, product: Product) = RideData(
            rideId = ride.id,
            offerStatus = when {
                ride.state == ApiRideState.SEARCHING -> OfferStatus.Pending.Searching
                ride.offeredSolutions.isNotEmpty() && !ride.offeredSolutions.anyDemandResponse() -> OfferStatus.TransitOnly
                else -> OfferStatus.Done
            },
            offeredSolutions = ride.offeredSolutions,
            status = if (ride.state == ApiRideState.CANCELLED) OfferStatus.Issued(ProductType.Fallback.Other) else null,
            title = ride.publicTransportUri,
            subtitle = ride.cancellationReasonTranslated,
        )
    }

    sealed class OfferStatus {
        sealed class Pending : OfferStatus() {
            data object Searching : Pending()
        }
        data object Done : OfferStatus()
        data object TransitOnly : OfferStatus()

        /** The ride's note was issued, of this [type]. */
        data class Issued(val type: ProductType) : OfferStatus()
    }

    sealed class Step {
        abstract val previous: Step?
        val kind get() = this::class

        data class FinishedStep(override val previous: Step?) : Step()

        data class RideDraftLoaded(val isExpired: Boolean, val needsRefresh: Boolean, override val previous: Step?) : Step()

        sealed class RideDraftDetails : Step() {
            abstract val time: Time

            data class AwaitingOffers(override val time: Time, val pickup: Place, val rideDetails: Details?, override val previous: Step?) : RideDraftDetails()
            data class Loading(override val time: Time, override val previous: Step?) : RideDraftDetails()
            data class RideDraftWithTime(override val time: Time, override val previous: Step?) : RideDraftDetails()

            sealed class RideDraftWithOffers : RideDraftDetails() {
                abstract val rideData: RideData
                abstract val rideDetails: Details?
                abstract val pickup: Place
                fun offers() = rideData
                fun pickup() = pickup
                fun rideOptions() = rideDetails

                data class Draft(override val time: Time, override val rideData: RideData, override val rideDetails: Details?, override val pickup: Place, override val previous: Step?) : RideDraftWithOffers()
                data class Final(override val time: Time, override val rideData: RideData, override val rideDetails: Details?, override val pickup: Place, override val previous: Step?) : RideDraftWithOffers()
            }
        }

        /** A draft whose ride (its [status]) is searched again from its places. */
        sealed class RideDraftCleared : Step() {
            abstract val status: String?

            data class AwaitingOffers(val product: Product, val rideDetails: Details, override val status: String?, val time: Time, override val previous: Step? = null) : RideDraftCleared()
            data class Loading(override val status: String?, override val previous: Step?) : RideDraftCleared()
            data class WithOffers(val product: Product, val rideData: RideData, val rideDetails: Details, override val status: String?, val time: Time, override val previous: Step? = null) : RideDraftCleared()
            data class PendingDraft(val origin: Place, val bookingTime: Time, val destination: Place, val options: Details?, val ride: RideData, override val previous: Step?) : RideDraftCleared() {
                override val status get() = ride.rideId
                fun origin() = origin
                fun bookingTime() = bookingTime
                fun destination() = destination
                fun options() = options
                fun ride() = ride
            }
            data class ClearedDraft(val origin: Place, val bookingTime: Time, val destination: Place, val options: Details?, override val previous: Step? = null) : RideDraftCleared() {
                override val status: String? get() = null
            }
        }
    }

    /** The moves between steps the features make. */
    object Rules {
        fun getPreviousState(step: Step): Step? = step.previous

        /** The step without its offers, awaiting them again. */
        fun normalizeState(step: Step): Step = when (step) {
            is Step.RideDraftDetails.RideDraftWithOffers -> Step.RideDraftDetails.AwaitingOffers(step.time, step.pickup, step.rideDetails, step.previous)
            is Step.RideDraftCleared.WithOffers -> Step.RideDraftCleared.AwaitingOffers(step.product, step.rideDetails, step.status, step.time, step.previous)
            else -> step
        }

        fun withRideDataFinal(step: Step.RideDraftDetails.AwaitingOffers, rideData: RideData) =
            Step.RideDraftDetails.RideDraftWithOffers.Final(step.time, rideData, step.rideDetails, step.pickup, step)

        /** The draft with [rideData] as its offers. */
        fun withRideData(step: Step.RideDraftDetails.RideDraftWithOffers, rideData: RideData) = when (step) {
            is Step.RideDraftDetails.RideDraftWithOffers.Draft -> step.copy(rideData = rideData)
            is Step.RideDraftDetails.RideDraftWithOffers.Final -> step.copy(rideData = rideData)
        }
    }
}

/** The relay's events, each as a Unit. */
fun EventRelay.state(): Observable<Unit> = output.map { }
