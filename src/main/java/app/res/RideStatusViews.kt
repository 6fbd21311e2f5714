package app.res

import api.product.mapping.RideStatus
import app.ride.DetailsMode
import app.ride.FollowMeFeature
import app.ride.distinctActionLabels
import app.ride.distinctEditableScenes
import app.ride.distinctPositions
import app.ride.firstDetails
import app.ride.mapStationSignals
import app.ride.mapTimeline
import app.ride.selectStation
import app.ride.ofEventType
import app.ride2.RideSceneEvent
import app.ride2.RideState
import com.dormeria.passenger.R
import io.reactivex.rxjava3.core.Observable
import text.UiText
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject

// The ride status view model's streams and commands, one each for the screen (ScreenBindings):
// from the ride's scene events, its knot state, and its state with the formatters
// (RideStatusInput).

internal fun iconViewOf(events: PublishSubject<RideSceneEvent>): Observable<TicketData> =
    // No scene event names a ticket by id (NavigateToTicket carries the ride's own ticket data).
    events.ofType(TicketData::class.java)

internal fun labelViewOf(events: PublishSubject<RideSceneEvent>): Observable<Unit> = events.ofEventType().map { }

internal fun containerViewOf(events: PublishSubject<RideSceneEvent>): Observable<Unit> =
    events.ofType(RideSceneEvent.NavigateBack::class.java).map { }

internal fun listViewOf(events: PublishSubject<RideSceneEvent>) =
    events.ofType(RideSceneEvent.ShareRideInformation::class.java).map { it.rideInformation }

internal fun adapterOf(events: PublishSubject<RideSceneEvent>) = events.firstDetails()

// A station's details are signalled by StationClickFeature and read by mapStationSignals.
internal fun imageViewOf(inputs: Observable<RideStatusInput<RideSceneEvent>>): Observable<Pair<api.product.mapping.Station, Boolean>> = inputs.mapStationSignals()

/** The ride's step: requested, accepted, arriving, on board, done (or cancelled). */
internal fun subtitleViewOf(inputs: Observable<RideStatusInput<RideState>>): Observable<UiText> =
    inputs.map { input ->
        when ((input.value as? RideState.Ready)?.rideStatus) {
            null -> UiText.EMPTY
            is RideStatus.Pending -> UiText.fromRes(R.string.ride_status_requested)
            is RideStatus.Cancelled, RideStatus.Active.Cancelled -> UiText.fromRes(R.string.ride_status_cancelled)
            RideStatus.Ongoing.Pickup.ArrivingOnly, RideStatus.Ongoing.Pickup.AwaitingConfirm -> UiText.fromRes(R.string.ride_status_arriving)
            RideStatus.Ongoing.Pickup.PickedUpNotVerified, RideStatus.Ongoing.Pickup.Onboard -> UiText.fromRes(R.string.ride_status_on_board)
            is RideStatus.Ongoing.DroppedOff -> UiText.fromRes(R.string.ride_status_done)
            else -> UiText.fromRes(R.string.ride_status_accepted)
        }
    }.distinctUntilChanged()

internal fun closeViewOf(inputs: Observable<RideStatusInput<RideState>>): Observable<app.ride2.Header> = inputs.mapTimeline()

internal fun menuViewOf(inputs: Observable<RideStatusInput<RideState>>) = inputs.distinctEditableScenes()

/** A finished ride not paid yet offers its payment. */
internal fun checkboxViewOf(inputs: Observable<RideStatusInput<RideState>>): Observable<Boolean> =
    inputs.map { ((it.value as? RideState.Ready)?.rideStatus as? RideStatus.Ongoing.DroppedOff)?.isPaid == false }
        .distinctUntilChanged()

/** The reminder that the ride needs a public transport ticket of its own. */
internal fun switchViewOf(inputs: Observable<RideStatusInput<RideState>>): Observable<Boolean> =
    inputs.map { (it.value as? RideState.Ready)?.rideData?.showPublicTransportTicketRequiredReminder == true }
        .distinctUntilChanged()

internal fun buttonViewOf(states: Observable<RideState>) = states.distinctPositions()

internal fun dividerViewOf(states: Observable<RideState>): Observable<java.util.Optional<app.ride2.CancellationNote>> = states.distinctActionLabels()

internal fun progressViewOf(states: Observable<RideState>): Observable<Boolean> =
    states.map { it is RideState.Initial }.distinctUntilChanged()

internal fun emptyViewOf(states: Observable<RideState>) =
    states.concatMapIterable { listOfNotNull(it.positionData.vehicle) }.distinctUntilChanged()

internal fun searchViewOf(states: Observable<RideState>): Observable<DetailsMode> =
    states.map { if (it is RideState.Ready) DetailsMode.Details else DetailsMode.Empty }.distinctUntilChanged()

/** The ride's details always; following the vehicle while the ride is under way. */
internal fun spinnerViewOf(states: Observable<RideState>): Observable<List<RideStatusActions>> =
    states.ofType(RideState.Ready::class.java).map { ready ->
        listOfNotNull(
            RideStatusActions.OpenRideDetails,
            RideStatusActions.ShowRoute.takeIf { ready.rideStatus is RideStatus.Ongoing && ready.rideStatus !is RideStatus.Ongoing.DroppedOff },
        )
    }.distinctUntilChanged()

internal fun sendStartAnimation(change: Consumer<Any>) = change.accept(FollowMeFeature.FollowMeAction.FollowMe)

internal fun sendShowError(change: Consumer<Any>, stationId: String) = change.selectStation(stationId)

// No scene event of the ride's knot opens the web page, the ticket shop or ends the activity, and
// no feature of its knot takes these commands: nothing is emitted, nothing is sent.
internal fun avatarViewOf(events: PublishSubject<RideSceneEvent>): Observable<java.util.Optional<rideinfo.WebPageData>> = Observable.never()

internal fun tabViewOf(events: PublishSubject<RideSceneEvent>): Observable<Triple<List<*>, String, String>> = Observable.never()

internal fun moreViewOf(events: PublishSubject<RideSceneEvent>): Observable<Unit> = Observable.never()

internal fun sendRefresh(change: Consumer<Any>) = Unit

internal fun sendReset(change: Consumer<Any>) = Unit

internal fun sendDismiss(change: Consumer<Any>) = Unit

internal fun sendClear(change: Consumer<Any>) = Unit

internal fun sendShowLoading(change: Consumer<Any>) = Unit

internal fun sendHideLoading(change: Consumer<Any>) = Unit
