package app.ride.creation.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.product.mapping.BookingTime
import api.product.mapping.LocationKind
import app.booking.CancellationNote
import app.booking.dates.PointOfInterestAnalyticsEvents
import app.booking.dates.PointOfInterestInfoWindowData
import app.booking.model.Product
import app.booking.model.ProductMarker
import app.booking.model.fromApiProduct
import app.booking.model.unionBoundingBoxes
import app.booking3.ComponentHolder
import app.booking.dates.ScreenController
import app.geo.fromStationResponse
import app.booking3.ModuleProvider
import app.booking3.ResultFactory
import app.bootstrap2.SessionManager
import app.bootstrap2.SessionProvider
import api.models.RideState
import app.destination.Destination
import app.destination.Status
import app.booking2.ConfirmationState
import app.ride.creation.model.ConsumableValue
import app.ride.creation.model.StartData
import app.ride.creation.ui.ToolbarState
import app.ride.creation.ui.ToolbarVisibility
import app.util.Consumable
import livedata.Event
import com.dormeria.passenger.R
import com.dormeria.lib.api.v1.models.ApiProduct
import com.dormeria.lib.api.v1.models.PassengerApiArea
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Optional
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.datetime.toJavaInstant
import map.bounds.GeoPoint
import map.viewport.MapViewport
import places.MapSegment.ResolvedRideSetting
import product.SelectedProduct
import result.Result2
import ride.RideProvider
import ride.creation.bottomsheet.ProductSelectionViewState
import text.UiText

/**
 * The ride creation screen: the provider's products (from the bootstrap) on the map, the one
 * picked and the one confirmed for the ride, the toolbar, and the screen's dialogs and navigation.
 */
class RideCreationViewModel(startData: StartData) : ViewModel() {
    val reminderActions = ReminderActions(this)
    val locations = LocationSelectionModel()
    val content = ContentModel(startData.keys, startData.addressData != null, reminderActions)
    val toolbar = ToolbarModel(content, reminderActions)
    val bannerModel = BannerModel()
    val booking = RideBookingModel(viewModelScope, reminderActions)

    /** A deep link's (or a rebooked ride's) time: taken by the route's first start only, later rides ask for theirs. */
    private var startTime = (startData.routeData as? ConfirmationState.Confirmed)?.value as? BookingTime

    init {
        content.refresh()
        // Once both ends of the route are set, the booking steps start.
        viewModelScope.launch {
            locations.step.collect { step ->
                val product = content.currentApiProduct
                val origin = locations.pickup.value
                val destination = locations.destination.value
                if (step == null && product != null && origin != null && destination != null) booking.start(product, origin, destination,
                    startTime.also { startTime = null })
            }
        }
        // A ride made but not booked (the start's current ride, for one of its offered solutions) opens on its booking, at its time and fare;
        // one booked already (passenger accepted) opens its status, as its booking does.
        startData.rideId?.let { id ->
            viewModelScope.launch {
                val ride = RideProvider.instance.getCurrentRide().loadCurrentRide()?.takeIf { it.id == id } ?: return@launch
                if (ride.state == RideState.PASSENGER_ACCEPTED) return@launch reminderActions.navigate(Status(id, false))
                content.products.first { it != null }
                val product = content.apiProducts.find { it.id == ride.productId } ?: return@launch
                // A ride made for a later time departs at its origin's time, or arrives at its destination's.
                val time = ride.origin?.time?.let { BookingTime.Fixed(it.toJavaInstant(), LocationKind.Departure) }
                    ?: ride.destination?.time?.let { BookingTime.Fixed(it.toJavaInstant(), LocationKind.Arrival) }
                val origin = (ride.origin ?: return@launch).toSetting()
                val destination = (ride.destination ?: return@launch).toSetting()
                // The steps before its booking hold the ride's product and route, so back from its time its destination step names it.
                content.confirm(product.id, startSteps = false)
                locations.pickup.value = origin
                locations.destination.value = destination
                booking.resume(product, origin, destination, id,
                    ride.fare?.total?.let { payment.Money(it.amountMinor, it.currencyCode) }, time?.takeIf { ride.isScheduled } ?: BookingTime.DepartNow)
            }
        }
        // The search reads the picked product (its area, its stations): as it opens, the one confirmed here, also when another
        // screen picked its own since (a ride's status, its ride's product).
        locations.screen().subscribe { content.currentApiProduct?.let(SelectedProduct::save) }
        // A deep link's (or a rebooked ride's) origin and destination: the camera goes to each as its step opens, so
        // the map's centre names it.
        val forcedPoints = mapOf(LocationKind.Departure to startData.addressData, LocationKind.Arrival to startData.addressDestData)
        viewModelScope.launch {
            locations.step.collect { step -> ((forcedPoints[step] as? ConfirmationState.Confirmed)?.value as? GeoPoint)?.let { content.cameraUpdates.onNext(MapViewport.Point(it, 16f)) } }
        }
    }

    /** The destination step's stations when the confirmed product is served at fixed stations; null otherwise. */
    fun fixedStations(): ScreenController? = content.currentProduct.value
        ?.let { current -> content.apiProducts.find { it.id == current.id } }
        ?.takeIf { it.requiresFixedStation }
        ?.let { product -> FixedStationSelection(locations, product.fixedStations.map { it.fromStationResponse() }) }

    inner class ContentModel(private val forcedProductId: String?, private val withPlaces: Boolean, private val actions: ReminderActions) {
        private val allProducts = MutableStateFlow<List<Product>?>(null)
        private val selected = MutableStateFlow<String?>(null)
        private val confirmed = MutableStateFlow<String?>(null)
        internal var apiProducts = emptyList<ApiProduct>()
        private val markerFilter = ResultFactory.newInstance(ModuleProvider.provideComponent(ComponentHolder()))

        private val picked: StateFlow<Product?> = MutableStateFlow<Product?>(null).also { flow ->
            viewModelScope.launch { combine(allProducts, selected) { all, id -> all?.find { it.id == id } }.collect { flow.value = it } }
        }

        /** The product confirmed for the ride. */
        val currentProduct: StateFlow<Product?> = MutableStateFlow<Product?>(null).also { flow ->
            viewModelScope.launch { combine(allProducts, confirmed) { all, id -> all?.find { it.id == id } }.collect { flow.value = it } }
        }

        /** The API product of the one confirmed, as the booking steps and the search take it. */
        val currentApiProduct get() = currentProduct.value?.let { current -> apiProducts.find { it.id == current.id } }

        /** The product selection sheet: the product picked on the map and the one confirmed. */
        val selection = combine(picked, currentProduct) { picked, current -> ProductSelectionViewState(picked, current) }
        val products = combine(allProducts, selected) { all, id -> all?.let { markerFilter.filter(it, id) } }
        val selectedProductArea = picked.map { it?.drtArea }
        val mapMarkers = MutableStateFlow<List<GeoPoint>>(emptyList())
        val routeSegments: LiveData<List<GeoPoint>> = MutableLiveData(emptyList())
        val stopMarkers: LiveData<List<GeoPoint>> = MutableLiveData(emptyList())
        val pointOfInterestInfoWindow: LiveData<Optional<PointOfInterestInfoWindowData>> = MutableLiveData(Optional.empty())
        val pointOfInterestAnalyticsEvents: LiveData<PointOfInterestAnalyticsEvents> =
            MutableLiveData(PointOfInterestAnalyticsEvents(null, null, null))
        val isLoading = MutableLiveData(true)
        val initialCamera: MapViewport = MapViewport.Point(GeoPoint(0.0, 0.0), 2f)
        val cameraUpdates: BehaviorSubject<MapViewport> = BehaviorSubject.create()
        val locationKind: LiveData<Optional<LocationKind>> = MutableLiveData(Optional.empty())
        val isSheetExpanded: LiveData<Boolean> = MutableLiveData(true)
        val isSheetVisible: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
        val serviceAreas = MutableLiveData<List<PassengerApiArea>>(emptyList())
        val restrictedAreas: LiveData<List<PassengerApiArea>> = MutableLiveData(emptyList())
        val selectedOption: LiveData<Optional<String>> = MutableLiveData(Optional.empty())

        /** Loads the products again; a failure shows its message and keeps the loading state. */
        fun refresh() {
            isLoading.value = true
            viewModelScope.launch {
                when (val result = SessionProvider.instance.getSessionManager().fetchBootstrap()) {
                    is SessionManager.BootstrapResult.Success -> {
                        apiProducts = result.bootstrap.products
                        val loaded = apiProducts.map { it.fromApiProduct() }
                        allProducts.value = loaded
                        serviceAreas.value = loaded.map { it.drtArea }
                        loaded.unionBoundingBoxes()?.let { cameraUpdates.onNext(MapViewport.Area(it)) }
                        // A deep link's product is picked and confirmed at once; places without one (a rebooked ride's)
                        // take the product saved for them.
                        val linked = forcedProductId ?: (SelectedProduct.current().first() as? Result2.Success)?.data?.id?.takeIf { withPlaces }
                        loaded.find { it.id == linked }?.let { confirm(it.id) }
                        isLoading.value = false
                        isSheetVisible.onNext(true)
                    }
                    is SessionManager.BootstrapResult.Failure ->
                        actions.showMessage((result as? SessionManager.BootstrapResult.Failure.Api)?.message ?: UiText.Resource(R.string.error_unknown))
                }
            }
        }

        fun retry() = refresh()

        /** Forgets the confirmed and the picked product. */
        fun reset() {
            selected.value = null
            confirmed.value = null
        }

        fun select(productId: String) {
            selected.value = productId
        }

        /** Confirming a product starts the pickup and destination steps (unless [startSteps] is false: a ride resumed on its booking). */
        fun confirm(productId: String, startSteps: Boolean = true) {
            selected.value = productId
            confirmed.value = productId
            // The search reads the picked product: its area biases the places, its stations are suggested.
            val product = apiProducts.find { it.id == productId }
            product?.let(SelectedProduct::save)
            locations.area.value = product?.drtArea?.area
            if (startSteps) {
                // A ride made for the route's offer (its booking sheet shown) is left with the route: cancelled, as back there does.
                if (booking.step.value == RideBookingModel.Step.BOOKING) booking.booking.cancel()
                locations.start()
            }
        }

        fun remove(productId: String) {
            if (confirmed.value == productId) confirmed.value = null
            if (selected.value == productId) selected.value = null
        }

        /** Drops the pick and goes back to the confirmed product. */
        fun dismiss() {
            selected.value = confirmed.value
        }

        fun dismissBanner() = bannerModel.banner.setValue(null)

        /** True while a pick differs from the confirmed product (back undoes the pick). */
        internal val isPicking: Boolean
            get() = selected.value != confirmed.value
    }

    class ToolbarModel(private val content: ContentModel, private val actions: ReminderActions) {
        val showBackButton = content.selection.map { it.selectedProduct != it.currentProduct }
        val showCloseButton: LiveData<Boolean> = MutableLiveData(false)
        val showHelpButton: LiveData<Boolean> = MutableLiveData(false)
        val showSettingsButton: LiveData<Boolean> = MutableLiveData(false)
        val visibility: LiveData<ToolbarVisibility> = MutableLiveData(ToolbarVisibility.Visible)
        val state = content.currentProduct.map { ToolbarState(it?.name, null, null, null) }

        fun onBackClicked() = actions.onBackPressed()

        fun onCloseClicked() = actions.close()

        fun onHelpClicked(activity: Activity) = Unit

        fun onSettingsClicked() = Unit
    }

    class BannerModel {
        val banner = MutableLiveData<UiText?>(null)
    }
}

/** The screen's dialogs, navigation, messages and closing; back undoes a pick, else goes to the sheet before, else closes. */
class ReminderActions(private val viewModel: RideCreationViewModel) {
    private val messages = PublishSubject.create<Consumable<UiText>>()
    val effects: Observable<Consumable<UiText>> = messages
    val dialogEvents: LiveData<Consumable<ConsumableValue>> = MutableLiveData()
    val navigationEvents: LiveData<Event<Destination>> = MutableLiveData()
    val closeEvents = MutableLiveData<Unit>()
    internal val cancellationNotes: LiveData<CancellationNote> = MutableLiveData()

    fun onBackPressed() {
        val booking = viewModel.booking
        when {
            viewModel.content.isPicking -> viewModel.content.dismiss()
            viewModel.locations.step.value == LocationKind.Arrival -> viewModel.locations.step.value = LocationKind.Departure
            viewModel.locations.step.value != null -> close()
            else -> when (booking.step.value) {
                RideBookingModel.Step.BOOKING -> booking.booking.cancel()
                RideBookingModel.Step.OPTIONS -> booking.options.onStop()
                RideBookingModel.Step.OFFERS -> booking.offers.onDismiss()
                RideBookingModel.Step.PREBOOKING -> booking.step.value = RideBookingModel.Step.TIME
                RideBookingModel.Step.TIME -> viewModel.locations.step.value = LocationKind.Arrival
                null -> close()
            }
        }
    }

    fun close() = closeEvents.setValue(Unit)

    internal fun navigate(destination: Destination) = (navigationEvents as MutableLiveData).setValue(Event(destination))

    internal fun showMessage(text: UiText) = messages.onNext(object : Consumable<UiText> {
        override val value = text
        override fun consume() = Unit
    })

    fun acceptTicketReminder() = Unit

    fun rejectTicketReminder() = Unit

    fun confirmPaymentMethodReminder() = Unit

    fun rejectPaymentMethodReminder() = Unit
}

private fun api.models.Location.toSetting() =
    ResolvedRideSetting(GeoPoint(latitude, longitude), locationName, streetName, streetNumber, postalCode, city, county, country)
