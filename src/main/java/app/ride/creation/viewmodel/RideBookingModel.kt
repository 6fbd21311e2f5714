package app.ride.creation.viewmodel

import android.net.Uri
import api.models.BookedSolution
import api.product.mapping.Passenger
import app.booking.BookingContentState
import app.booking.HopModel
import app.booking.NavigateToStationDetailsData
import app.booking.RideHeader
import app.booking.model.DriverNote
import app.booking.model.PassengerSelectionResult
import app.booking3.InquiryHandler
import app.booking3.MapperFactory
import app.booking3.RideUseCaseProvider
import app.booking3.WaitLimit
import app.destination.Status
import app.fare.FareBreakdown
import app.payment.model.PaymentMethod
import app.payment3.BookingRepository
import app.payment3.PaypalPurchaseAction
import app.payment3.PaypalSecureElementAction
import app.payment3.RideBookingRepository
import app.payment3.PaymentGraph
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Optional
import java.util.UUID
import util.unwrap
import viewmodel.BookingViewModel
import api.product.mapping.BookingTime
import app.analytics.AnalyticsEvent
import app.analytics.DrtEvent
import app.api2.ServiceContainer
import app.booking.dates.DateTimePresenter
import app.booking.dates.ProgressScreen
import app.booking.dates.RideOptionsViewState
import app.booking.dates.ScreenController2
import app.booking2.RideOption
import app.booking2.withValue
import kotlinx.coroutines.flow.update
import app.booking.dates.ToggleState
import app.booking3.BookingTimeClassifier
import app.booking3.BookingTimeLabelFormatter
import app.booking3.CancelRideAction
import app.booking3.SuspendIndexedLookup
import app.booking3.BookingValidator
import app.booking3.PrebookingValidator.ValidationResult.Ok
import app.booking3.BookingValidator.BookingStage
import app.booking3.BookingValidator.ValidationResult
import app.booking3.ClientFactory
import app.booking3.InquireRideUseCase
import app.booking3.SuspendOfferLoader
import app.booking.model.BookingOffer
import app.booking3.TimePickerConfigFactory
import app.booking.model.BookingValidity
import app.booking.model.EldeZo
import app.booking.model.TransitModeChecker
import app.geo.toZoned
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toKotlinInstant
import network.EldeZoService
import app.booking.model.LocationResult
import app.booking.model.MapMovement
import app.booking.model.PassengerAreaStatus.TimedRideDraft
import app.booking.model.PointsOfInterestData
import app.booking.model.RideState
import app.booking2.ConfirmationState
import app.time.TimeComponent
import de.halfbit.knot3.compositeKnot
import map.viewport.MapViewport
import notification.NotificationChannel
import app.payment3.MoneyFormatter
import com.dormeria.lib.api.v1.models.ApiProduct
import com.dormeria.passenger.R
import io.reactivex.rxjava3.core.Observable
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.rxMaybe
import payment.Money
import places.MapSegment.ResolvedRideSetting
import result.Result2
import ride.creation.bottomsheet.ConnectionsViewState
import ride.creation.bottomsheet.RideOffer
import ride.creation.bottomsheet.TimelineScreen
import text.UiText

/**
 * The ride creation steps after the route: the time, then the offers the inquiry answers for the
 * product, places and time (POST `/api/passenger/rides/inquiries`), then the booking of the one picked.
 */
class RideBookingModel(
    private val scope: CoroutineScope,
    private val actions: ReminderActions,
    private val inquiries: BookingValidator = ClientFactory.newInstance(ServiceContainer.get().rideService),
    private val rides: InquiryHandler = MapperFactory.newInstance(ServiceContainer.get().rideService),
    private val cancelRide: SuspendIndexedLookup = CancelRideAction(ServiceContainer.get().rideService),
    private val bookings: BookingRepository = RideBookingRepository(
        PaypalPurchaseAction(object : PaypalSecureElementAction {
            override suspend fun getPaypalSecureElement() = PaymentGraph.instance.getPaypalSecureElementAction().getPaypalSecureElement()
        }),
        ServiceContainer.get().rideService,
    ),
    private val eldeZos: EldeZoService = ServiceContainer.get().eldeZoService,
) {
    enum class Step { TIME, PREBOOKING, OFFERS, OPTIONS, BOOKING }

    /** The step shown; null while the product or the route is picked. */
    val step = MutableStateFlow<Step?>(null)
    private val offersState = MutableStateFlow<ConnectionsViewState>(ConnectionsViewState.Loading(UiText.EMPTY))
    private lateinit var route: Route

    /** The route's product and ends, and what the inquiry answered for them. */
    private class Route(val product: ApiProduct, val origin: ResolvedRideSetting, val destination: ResolvedRideSetting) {
        var bookingTime: BookingTime = BookingTime.DepartNow
        var timeText: UiText = UiText.fromResource(R.string.time_selection_now)
        var offer: ValidationResult.Valid? = null
        var fare: UiText = UiText.EMPTY
        var passengers: List<Passenger> = emptyList()
        /** The days a ride series switched on for the time repeats the booked ride on; null without one. */
        var series: List<LocalDate>? = null
    }

    /**
     * Starts the time step for a route; a [time] given before (a deep link's) asks for its offers at once when the
     * product can be booked then (not past, within its pre-booking range, now only when booked now), else the time step opens.
     */
    fun start(product: ApiProduct, origin: ResolvedRideSetting, destination: ResolvedRideSetting, time: BookingTime? = null) {
        route = Route(product, origin, destination)
        val times = BookingTimeClassifier { TimeComponent.get().timeProvider.currentInstant() }
        if (time != null && times.validate(time, product) == Ok) inquire(time) else step.value = Step.TIME
    }

    /** The booking step of ride [id], made before for the route at its [time] and [fare] (the start's current ride, not booked yet). */
    fun resume(product: ApiProduct, origin: ResolvedRideSetting, destination: ResolvedRideSetting, id: String, fare: Money?, time: BookingTime) {
        route = Route(product, origin, destination).apply {
            this.fare = fareText(fare)
            bookingTime = time
            if (time is BookingTime.Fixed) timeText = label(time)
        }
        rideId.onNext(Optional.of(id))
        bookingState.onNext(BookingContentState.Ready)
        step.value = Step.BOOKING
    }

    /** The pre-booking time selection of the route's product; set when a later time is asked for. */
    var dateTime: DateTimePresenter? = null
        private set

    /** The time step: now, later (a prebookable product) or both, as the product is booked. */
    val time = object : ProgressScreen {
        override fun getProgressState(): Flow<ToggleState> = flowOf(when {
            !route.product.prebookable -> ToggleState.NowState(true)
            route.product.adHocBookable -> ToggleState.NowLaterState(true)
            else -> ToggleState.PrebookState(true)
        })

        override fun onComplete() = prebook()

        override fun onProgress() = inquire(BookingTime.DepartNow)
    }

    /** The offers step: cancel goes back to the time, an offer picked goes on to booking it. */
    val offers = object : TimelineScreen {
        override fun viewState(): Flow<ConnectionsViewState> = offersState

        override fun analyticsEvents(): Observable<AnalyticsEvent> = Observable.never()

        override fun onDismiss() {
            inquiry?.cancel()
            step.value = Step.TIME
        }

        override fun onOfferSelected(offer: String) {
            route.fare = (offersState.value as? ConnectionsViewState.Ready)?.cards?.find { it.id == offer }?.fareText ?: UiText.EMPTY
            route.passengers = listOfNotNull(route.offer?.constraints?.passengerTypes?.firstOrNull()?.let { Passenger(null, it, emptyList()) })
            val rideOptions = route.offer?.constraints?.rideOptions.orEmpty()
            if (rideOptions.isEmpty() && !route.product.driverNote.enabled) return makeRide(emptyList(), DriverNote.Hidden)
            optionsState.value = RideOptionsViewState.Ready(UiText.of(route.origin.locationName), UiText.of(route.destination.locationName),
                route.timeText, route.passengerText(), false, rideOptions,
                if (route.product.driverNote.enabled) DriverNote.Visible else DriverNote.Hidden, false)
            step.value = Step.OPTIONS
        }
    }

    private val optionsState = MutableStateFlow<RideOptionsViewState>(RideOptionsViewState.Empty)

    private fun editOptions(change: RideOptionsViewState.Ready.() -> RideOptionsViewState.Ready) =
        optionsState.update { (it as? RideOptionsViewState.Ready)?.change() ?: it }

    private fun Route.passengerText() = UiText.of(passengers.joinToString { it.type.name })

    /**
     * The options step, when the offer's product has ride options or takes a driver note: the
     * values set there and the note go with the ride made on continue; back goes to the offers.
     */
    val options = object : ScreenController2 {
        // The passengers are the offer's; no passenger selection is asked for here.
        override fun getScope(): Observable<Any> = Observable.never()

        override fun getSession(): Flow<RideOptionsViewState> = optionsState

        override fun showLoading() = editOptions { copy(showGroup = true) }

        override fun hideLoading() = editOptions { copy(showGroup = false) }

        override fun onEvent(rideOption: RideOption, obj: Any) =
            editOptions { copy(rideOptions = rideOptions.map { if (it.id == rideOption.id) it.withValue(obj) else it }) }

        override fun showMessage(str: String) = editOptions { copy(driverNote = DriverNote.DriverNoteText(str)) }

        override fun onResume() = editOptions { copy(isEditingDriverNote = true) }

        override fun onPause() = editOptions { copy(isEditingDriverNote = false) }

        override fun onStart() {
            (optionsState.value as? RideOptionsViewState.Ready)?.let { makeRide(it.rideOptions, it.driverNote) }
        }

        override fun onStop() {
            step.value = Step.OFFERS
        }

        override fun showItems(list: List<*>) {
            route.passengers = list.filterIsInstance<Passenger>()
            editOptions { copy(passenger = route.passengerText()) }
        }
    }

    private val bookingState = BehaviorSubject.createDefault<BookingContentState>(BookingContentState.Loading())
    private val rideId = BehaviorSubject.createDefault(Optional.empty<String>())

    /**
     * The booking step: the picked offer's ride is made (POST `/api/passenger/rides`, one passenger
     * of the first type the product offers), then booked with the method picked in the payment box;
     * the booked ride opens its status. A failure shows its message.
     */
    val booking = object : BookingViewModel {
        override fun contentState(): Observable<BookingContentState> = bookingState

        override fun header(): Observable<RideHeader> =
            Observable.just(RideHeader.Ride(UiText.of(route.product.name), UiText.of(route.destination.locationName), UiText.EMPTY))

        override fun hops(): Observable<List<HopModel>> = Observable.just(emptyList())

        override fun title(): Observable<UiText> = Observable.just(route.timeText)

        override fun fareText(): Observable<UiText> = Observable.just(route.fare)

        override fun fareChargeable(): Observable<Boolean> = Observable.just(false)

        override fun rideId(): Observable<Optional<String>> = rideId

        override fun stationUri(): Observable<Optional<Uri>> = Observable.just(Optional.empty())

        // How long the ride's offer can still be booked: from the ride's creation and validity (GET /api/passenger/rides/{id})
        // and now; none while it is not had (the sheet's default, no end). Fetched once a ride, shared: the sheet asks anew
        // at each of its recompositions. The time left is worked out at each asking, so the sheet's content made anew (after a
        // declined payment) counts down what is left, not the time it had when the ride was fetched.
        private val validity = rideId.filter { it.isPresent }.switchMap { id ->
            rxMaybe {
                val ride = (ServiceContainer.get().rideService.getRide(id.get()) as? Result2.Success)?.data?.body
                val createdAt = ride?.createdAt ?: return@rxMaybe null
                Optional.of(createdAt to ride.validForPassengerUntil)
            }.toObservable().startWithItem(Optional.empty())
        }.replay(1).autoConnect()

        private val timeLeft = validity.map { known ->
            known.map { (createdAt, validUntil) ->
                RideUseCaseProvider.createUseCase { TimeComponent.get().timeProvider.currentInstant() }.createRoute(createdAt, validUntil)
            }.orElse(WaitLimit.Infinite)
        }

        override fun paymentInfo(): Observable<WaitLimit> = timeLeft

        override fun fareBreakdown(): Observable<FareBreakdown> = Observable.just(FareBreakdown(emptyList(), route.fare))

        override fun stationDetailsNavigation(): Observable<NavigateToStationDetailsData> = Observable.never()

        override fun announcements(): Observable<Int> = Observable.never()

        /**
         * Back to the offers (to the time for a ride resumed at the start, which has none): the ride being made is ended, one
         * made already is cancelled (at its version, found again if it changed).
         */
        override fun cancel() {
            making?.cancel()
            rideId.value?.unwrap()?.let { id -> scope.launch { cancelRide(id, 0) } }
            step.value = if (route.offer == null) Step.TIME else Step.OFFERS
        }

        override fun book(paymentMethod: PaymentMethod?) {
            val id = rideId.value?.unwrap() ?: return
            bookingState.onNext(BookingContentState.Loading(UiText.fromResource(R.string.booking_loading)))
            making = scope.launch {
                when (val result = bookings.book(id, UUID.randomUUID().toString(), 1, paymentMethod)) {
                    // A ride series switched on for the time is made of the booked ride (its status opens, made or not).
                    // Back from the booked ride's status, the time step asks for another ride on the route.
                    is Result2.Success -> {
                        route.series?.let { dates -> eldeZos.createSeries(id, dates.map(LocalDate::toString)) }
                        actions.navigate(Status(id, false)).also { step.value = Step.TIME }
                    }
                    is Result2.Failure -> {
                        actions.showMessage(result.error.message)
                        bookingState.onNext(BookingContentState.Ready)
                    }
                }
            }
        }

        override fun openStation(stationId: String) = Unit
    }

    /** The ride being made or booked; cancel (on its loading sheet, or back) ends it, so a late answer for it is not shown. */
    private var making: Job? = null

    private fun makeRide(options: List<RideOption>, driverNote: DriverNote) {
        val route = route
        rideId.onNext(Optional.empty())
        bookingState.onNext(BookingContentState.Loading(UiText.fromResource(R.string.booking_loading), true))
        step.value = Step.BOOKING
        making = scope.launch {
            val selection = PassengerSelectionResult(route.passengers, options, driverNote)
            when (val result = rides.inquire(route.product.id, route.bookingTime, route.origin, route.destination, selection)) {
                is InquiryHandler.InquiryResult.Success -> {
                    rideId.onNext(Optional.of(result.rideId))
                    bookingState.onNext(BookingContentState.Ready)
                }
                else -> {
                    when (result) {
                        // A refusal an error handler claimed is told by that handler (the contact support dialog).
                        InquiryHandler.InquiryResult.InquiryFailure.NoMessage -> Unit
                        InquiryHandler.InquiryResult.InquiryFailure.Connectivity -> actions.showMessage(UiText.fromResource(R.string.error_connectivity))
                        else -> actions.showMessage((result as? InquiryHandler.InquiryResult.InquiryFailure.Default)?.error ?: UiText.fromResource(R.string.error_unknown))
                    }
                    step.value = Step.OFFERS
                }
            }
        }
    }

    /**
     * Pre-booking: the time selection's knot starts on the picker config of the route's product
     * (DateTimePresenter picks and checks the time); the time confirmed there is inquired.
     */
    private fun prebook() {
        val route = route
        val times = TimeComponent.get()
        val config = TimePickerConfigFactory { times.timeProvider.currentInstant() }.calculate(route.product, null, null)
        val draft = TimedRideDraft(route.product, ConfirmationState.Unconfirmed(config.initialBookingTime), null, null,
            MapViewport.Point(route.origin.location, 15f), config, config.initialEldeZo, BookingValidity.None, null)
        val knot = compositeKnot<RideState> {
            state { initial = RideState.Ready(MapMovement.IDLE, LocationResult.Absent, draft, PointsOfInterestData()) }
        }
        dateTime = DateTimePresenter(knot, times.timeFormatter, times.timeProvider, timeValidity, NotificationChannel())
            .also { it.install(knot) }
        knot.compose()
        step.value = Step.PREBOOKING
        knot.state.map { (it as RideState.Ready).step as TimedRideDraft }
            .filter { it.confirmation is ConfirmationState.Confirmed }
            .firstElement()
            .subscribe { inquire(it.confirmation.value as BookingTime, it.eldeZo) }
    }

    /** The picked time's check: the inquiry for the product at that time, as the validity the time selection reads. */
    private val timeValidity = object : SuspendOfferLoader {
        private val offers = InquireRideUseCase(inquiries)

        override suspend fun loadOffer(offer: ApiProduct, fixedTime: BookingTime.Fixed) = when (val result = offers.loadOffer(offer, fixedTime)) {
            is Result2.Success -> Result2.Success(if (result.data == BookingOffer.Accepted) BookingValidity.Valid else BookingValidity.Invalid(emptyList()))
            is Result2.Failure -> result
        }
    }

    /** The running inquiry; a new one or cancel on the offers ends it, so a late answer for a route or time left is not shown. */
    private var inquiry: Job? = null

    /**
     * Asks for the offers at [time] (with the ride [series] confirmed for it, if switched on: its days but the booked
     * ride's); a refusal or failure shows its message and goes back to the time.
     */
    private fun inquire(time: BookingTime, series: EldeZo? = null) {
        val route = route
        route.bookingTime = time
        val dates = series?.takeIf(TransitModeChecker::isValid)?.dates
        route.series = dates?.let { dates - ((time as? BookingTime.Fixed)?.time?.toKotlinInstant()?.toZoned(route.product.timezone)?.date ?: dates[0]) }
        route.timeText = route.label(time, dates.orEmpty())
        offersState.value = ConnectionsViewState.Loading(UiText.fromResource(R.string.offers_loading))
        step.value = Step.OFFERS
        inquiry?.cancel()
        inquiry = scope.launch {
            val result = inquiries.validate(route.product, BookingStage.DestinationStage(time, route.origin, route.destination))
            val answer = (result as? Result2.Success)?.data
            if (answer is ValidationResult.Valid) {
                route.offer = answer
                offersState.value = ConnectionsViewState.Ready(
                    UiText.of(route.product.name), UiText.of(route.destination.locationName), false, null,
                    answer.assistances.mapIndexed { index, payment -> route.toOffer(index.toString(), payment.amount?.let { Money(it.amount, it.currency) }) },
                )
            } else {
                // A claimed refusal (no message) is told by its error handler only.
                ((result as? Result2.Failure)?.error?.message ?: UiText.fromResource(R.string.error_unknown))
                    .takeIf { it != UiText.EMPTY }?.let { actions.showMessage(it) }
                step.value = Step.TIME
            }
        }
    }

    private fun Route.toOffer(id: String, fare: Money?) = RideOffer(
        id,
        timeText,
        fareText(fare),
        UiText.EMPTY,
        listOf(RideOffer.Hop(BookedSolution.JourneyLeg.TransportMode.DRT, product.name, R.drawable.shuttle, R.color.primary)),
        null,
        UiText.of(origin.locationName),
        UiText.of(destination.locationName),
        UiText.EMPTY,
        DrtEvent,
    )

    /** [time] as the offers name it, in the route's product's zone. */
    private fun Route.label(time: BookingTime, seriesDates: List<Any> = emptyList()) =
        BookingTimeLabelFormatter(TimeComponent.get().timeFormatter).map(time, product.timezone, seriesDates)

    private fun fareText(fare: Money?) = fare?.let { MoneyFormatter(Locale.getDefault()).format(it, false) } ?: UiText.EMPTY
}
