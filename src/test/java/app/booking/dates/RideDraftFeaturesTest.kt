/*
 * Seeds a composite knot in a Ready state and checks two features on it. SearchFeature's back
 * press walks a pending draft back to a cleared one and requests the ride again. Once there is no
 * step to go back to, it cancels through its splash stream. RideStateFeature follows a ride from a
 * store backed by a subject and maps each pushed state onto the draft. Searching or ready rides
 * replace the offers; a cancelled ride with no offers falls back to awaiting offers and sends a
 * ticket with its note.
 */
package app.booking.dates

import api.models.BookedSolution
import api.models.Location
import api.models.Ride
import api.models.RideState
import app.booking.dates.RideDraftTree.Details
import app.booking.dates.RideDraftTree.OfferStatus
import app.booking.dates.RideDraftTree.Place
import app.booking.dates.RideDraftTree.Product
import app.booking.dates.RideDraftTree.RideData
import app.booking.dates.RideDraftTree.State
import app.booking.dates.RideDraftTree.Step
import app.booking.dates.RideDraftTree.Time
import app.ride3.DatabaseStore
import de.halfbit.knot3.compositeKnot
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import rideactions.RideRequest
import text.UiText

/** The back press (SearchFeature) and the drafted ride's updates (RideStateFeature, TicketMapper) on their knot. */
class RideDraftFeaturesTest {

    /**
     * One time value, reused in every step the tests build and compare.
     */
    private val time = Time("now", "r1")
    /**
     * JUnit makes a new instance for each test, so this list starts empty in each one.
     */
    private val actions = mutableListOf<Any>()

    /**
     * The prime registered here appends each performed action to the shared list and emits nothing
     * back.
     */
    private fun knotAt(step: Step, product: Product) = compositeKnot<State> { state { initial = State.Ready(step, product) } }
        .also { knot -> knot.registerPrime<Any, Any> { actions { perform<Any> { doOnNext { actions += it }.ignoreElements().toObservable() } } } }

    /**
     * Every flag is false and there is no booked solution; only state, offers and the translated
     * reason vary.
     */
    private fun ride(state: RideState, solutions: List<BookedSolution> = emptyList(), reason: String? = null) = Ride(
        id = "r1", state = state, cancellationReason = null, offeredSolutions = solutions,
        bookedSolution = null, isScheduled = false, vehicleReachedPickup = false, vehicleReachedDropoff = false,
        pickupConfirmed = false, pickupVerified = false, hasLiveTracking = false, isRated = false,
        isPaid = false, isSettled = false, cancellationReasonTranslated = reason,
    )

    @Test
    fun backFromAPendingDraftClearsItAndRequestsTheRideAgainAndBackWithNoStepBeforeCancels() {
        val ride = RideData("r1", OfferStatus.Done, emptyList(), null, null, null)
        // The pending draft's step before it is a FinishedStep holding null.
        val step = Step.RideDraftCleared.PendingDraft(Place("o1"), time, Place("d1"), null, ride, Step.FinishedStep(null))
        val knot = knotAt(step, Product("p1", available = true))
        val feature = SearchFeature(knot).also { it.install(knot) }
        // Subscribed before compose, so no emission is missed.
        val cancels = feature.splash.test()
        knot.compose()

        // The first back press turns the pending draft into a cleared draft with the same places
        // and time, and requests the ride for destination d1 and ride r1.
        feature.refresh()
        assertEquals(Step.RideDraftCleared.ClearedDraft(Place("o1"), time, Place("d1"), null), (knot.state.blockingFirst() as State.Ready).step)
        assertEquals(listOf(RideRequest(Place("d1"), "r1")), actions)
        cancels.assertValueCount(0)

        // The second back press, from the cleared draft, has no step before it, so it cancels.
        feature.refresh()
        cancels.assertValueCount(1)
    }

    @Test
    fun aSearchedOrDemandResponseOfferedRideReplacesTheOffersAndACancelledOneWithoutOffersShowsItsNote() {
        val rides = PublishSubject.create<Ride>()
        val product = Product("p1", available = true)
        val step = Step.RideDraftCleared.WithOffers(product, RideData("r1", OfferStatus.Done, listOf(BookedSolution("s1")), null, null, null), Details(null), "r1", time)
        val knot = knotAt(step, product)
        // A ride pushed to the subject reaches the feature only if its id matches the one
        // requested.
        RideStateFeature(object : DatabaseStore {
            override fun getRide(rideId: String): Observable<Ride> = rides.filter { it.id == rideId }
        }).install(knot)
        knot.compose()

        // A searching ride's offers replace the step's, and no action follows.
        rides.onNext(ride(RideState.SEARCHING, listOf(BookedSolution("s2"))))
        val searched = (knot.state.blockingFirst() as State.Ready).step as Step.RideDraftCleared.WithOffers
        assertEquals(listOf(BookedSolution("s2")), searched.rideData.offeredSolutions)
        assertEquals(emptyList<Any>(), actions)

        val stop = Location(0.0, 0.0, null, null, null, null, null, null, null, null, null, null, null, null, null, null, emptyList())
        // One DRT leg of 600 s between two empty locations.
        val demandResponse = BookedSolution("s3", listOf(BookedSolution.JourneyLeg(BookedSolution.JourneyLeg.TransportMode.DRT, stop, stop, 600)))
        rides.onNext(ride(RideState.READY, listOf(demandResponse)))
        val offered = (knot.state.blockingFirst() as State.Ready).step as Step.RideDraftCleared.WithOffers
        assertEquals(listOf(demandResponse), offered.rideData.offeredSolutions)
        assertEquals(emptyList<Any>(), actions)

        // Cancelled, with no offers and a translated reason.
        rides.onNext(ride(RideState.CANCELLED, reason = "No vehicle nearby"))
        assert((knot.state.blockingFirst() as State.Ready).step is Step.RideDraftCleared.AwaitingOffers)
        // The ticket's message is the translated reason as plain text, and single() also shows
        // that no other action was performed.
        assertEquals(UiText.fromString("No vehicle nearby"), (actions.single() as AnimationSpecKt.Ticket).productItem.message)
    }
}
