package app.res

import app.bootstrap2.SessionProvider
import app.bootstrap2.getBootstrapOrNull
import app.api2.ServiceContainer
import app.core.CoreComponent
import app.payment3.PaymentGraph
import app.provider.DrawerComponent
import app.ride.ConfigFactory
import app.ride.ContextFactory
import app.ride.ListFactory
import app.ride.Notice
import app.ride.LocalizedFactory
import app.ride.PriceFactory
import app.ride.ReportSink
import app.ride.ResultCallbacks
import app.ride.ScreenRouter
import app.ride.sceneUpdates
import app.ride.SessionCallbacks
import app.ride.StationClickFeature
import app.ride.TicketPurchaseDialog
import app.ride.TicketPurchaseModel
import app.ride.TimeSource
import app.ride.ToastHost
import app.ride.ToolbarFactory
import app.ride.PreferencesProviderFactory
import app.ride.StateFactory
import app.ride.TicketPurchaseDialogStore
import app.ride.WrapperFactory
import app.ride2.RideSceneEvent
import app.ride2.RideMode
import app.ride2.RideState
import app.ride3.RideGraph
import app.support.SupportComponentDependencies
import app.ticketing.services.DoorUnlockService
import app.ticketing.services.PhoneNumberResolver
import app.time.TimeComponent
import app.time.TimeProvider2
import app.vehicleposition.VehiclePositionComponent
import di.AppComponent
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import product.SelectedProduct
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import model.RideDialogData
import observer.TicketingObserver
import preferences.SharedPreferencesProvider
import preferences.Preference
import relay.IntentRelay

/**
 * The ride status component, written by hand as the Dagger components of other areas are: one
 * knot with the ride's features, its scene events, a state flow that follows the knot for the
 * state-flow parts (vehicle position, ride started), and the view model over them (ScreenFactory).
 */
internal class DaggerRideStatusComponent private constructor(
    private val coreComponent: CoreComponent,
    private val sessionComponent: SessionProvider,
    private val rideGraph: RideGraph,
    private val vehiclePositionComponent: VehiclePositionComponent,
    private val paymentGraph: PaymentGraph,
    private val appComponent: AppComponent,
    private val rideStatusKnot: RideStatusKnot,
    private val drawerComponent: DrawerComponent,
    private val timeComponent: TimeComponent,
) : GraphComponent {

    override fun screen(): RideStatusViewModel {
        val scope = rideStatusKnot.createContext()
        val intentRelay = IntentRelay.create()
        val signaler = rideStatusKnot.createSignaler()
        intentRelay.signals.ofType(RideSceneEvent::class.java).subscribe(signaler)
        val knot = rideStatusKnot.createKnot(
            setOf(
                LocalizedFactory.provideLocalized(sessionComponent.getSessionManager(), rideStatusKnot.rideId, rideGraph.rideProvider()),
                ListFactory.newInstance(),
                PriceFactory.newInstance(),
                ToolbarFactory.newInstance(),
                WrapperFactory.provideWrapper(intentRelay),
                StationClickFeature(),
            ),
        )
        val stateFlow = rideStatusKnot.launchWithScope(scope)
        // The door unlock's request (UnlockDoorPresenter) and the vehicle's position (RideVehiclePositionTracker) are set on the
        // flow alone: each knot state keeps them, or a ride update shows the slider again while the door is being unlocked, and
        // a map made anew after it shows no vehicle until it moves again.
        knot.state.subscribe { state ->
            val shown = stateFlow.value
            val positionData = state.positionData.copy(vehicle = shown.positionData.vehicle)
            stateFlow.value = when (state) {
                is RideState.Initial -> state.copy(positionData = positionData)
                is RideState.Ready -> state.copy(
                    unlockDoorRequested = state.unlockDoorRequested || (shown as? RideState.Ready)?.unlockDoorRequested == true,
                    positionData = positionData,
                )
            }
        }
        // The ride's product is the product picked, as booking the ride picked it: a status the start or the booking opened
        // picks it, also in a process started anew on the ride (the door's help number and the tip read the picked product).
        if (rideStatusKnot.rideMode == RideMode.Active) scope.launch {
            val productId = stateFlow.filterIsInstance<RideState.Ready>().first().rideData.productId
            sessionComponent.getSessionManager().getBootstrapOrNull()?.products?.find { it.id == productId }?.let(SelectedProduct::save)
        }
        val ticketPurchaseModel = TicketPurchaseModel(
            intentRelay, scope, stateFlow, TicketingObserver(ServiceContainer.get().ticketingService),
            @Suppress("UNCHECKED_CAST")
            (PreferencesProviderFactory.providePreferences(TicketPurchaseDialogStore(), SharedPreferencesProvider.instance.getSharedPreferences()) as Preference<Set<String>>),
        )
        val tracker = ContextFactory.provideContext(rideStatusKnot.rideId, vehiclePositionComponent.vehiclePositions, stateFlow, scope)
        val unlockDoor = StateFactory.provideState(
            stateFlow, scope, intentRelay,
            DoorUnlockService(SupportComponentDependencies.instance.apiService),
            PhoneNumberResolver(sessionComponent.getSessionManager(), SelectedProduct.current),
        )
        return ScreenFactory.newInstance(
            knot,
            signaler,
            appComponent.context.resources,
            timeComponent.timeFormatter,
            timeComponent.timeRangeFormatter,
            coreComponent.addressFormatter,
            paymentGraph.getFormatMoneyAction(),
            paymentGraph.getCheckoutState(),
            TimeProvider2 { timeComponent.timeProvider.currentInstant() },
            drawerComponent.drawerRepository,
            NoRideSharing(knot.state),
            ToastHost { tracker.emptyView },
            ConfigFactory.provideConfig(stateFlow),
            // The presenter's Kotlin property can't implement the Java getter: adapted here.
            object : SessionCallbacks {
                override fun bindViews() = unlockDoor.bindViews()

                override fun getNavHost() = unlockDoor.uiState
            },
            // The autonomous vehicle onboarding has no screen: it never opens.
            TimeSource { Completable.never() },
            TicketPurchaseDialogRouter(ticketPurchaseModel),
            scope,
        )
    }

    override fun title(): String = rideStatusKnot.rideId

    override fun config() = rideStatusKnot.rideMode

    /** The ride's sharing: no file of the first commit writes it. Its sheet view is what the fragment hands the map as camera moves: the ride's scene (MapScene). */
    private class NoRideSharing(private val states: Observable<RideState>) : ResultCallbacks {
        override fun getFooterView(): Observable<Unit> = Observable.never()

        override fun getSheetView(): Observable<Any> = states.map<Any> { it }.sceneUpdates().map { it }

        override fun scrollToTop() = Unit
    }

    /** The ticket purchase dialog's notices as the screen's dialogs: the promotion informs, the ride's ticket offers to cancel and buy one. */
    private class TicketPurchaseDialogRouter(private val dialog: TicketPurchaseDialog) : ScreenRouter {
        override fun getRouter() = dialog.router.map {
            RideDialogData(it.title, it.message, if (it.style is Notice.Style.Promo) RideDialogData.Type.Info else RideDialogData.Type.WithAlternative)
        }

        override fun showMessage(message: String) = dialog.showMessage(message)

        override fun expand() = dialog.expand()
    }

    class Builder internal constructor() {
        private lateinit var coreComponent: CoreComponent
        private lateinit var sessionComponent: SessionProvider
        private lateinit var rideGraph: RideGraph
        private lateinit var vehiclePositionComponent: VehiclePositionComponent
        private lateinit var paymentGraph: PaymentGraph
        private lateinit var appComponent: AppComponent
        private lateinit var rideStatusKnot: RideStatusKnot
        private lateinit var drawerComponent: DrawerComponent
        private lateinit var timeComponent: TimeComponent

        fun coreComponent(coreComponent: CoreComponent) = apply { this.coreComponent = coreComponent }
        fun sessionComponent(sessionComponent: SessionProvider) = apply { this.sessionComponent = sessionComponent }
        fun rideGraph(rideGraph: RideGraph) = apply { this.rideGraph = rideGraph }
        fun vehiclePositionComponent(vehiclePositionComponent: VehiclePositionComponent) = apply { this.vehiclePositionComponent = vehiclePositionComponent }
        fun paymentGraph(paymentGraph: PaymentGraph) = apply { this.paymentGraph = paymentGraph }
        fun appComponent(appComponent: AppComponent) = apply { this.appComponent = appComponent }
        internal fun rideStatusKnot(rideStatusKnot: RideStatusKnot) = apply { this.rideStatusKnot = rideStatusKnot }
        fun drawerComponent(drawerComponent: DrawerComponent) = apply { this.drawerComponent = drawerComponent }
        fun timeComponent(timeComponent: TimeComponent) = apply { this.timeComponent = timeComponent }
        fun supportComponentDependencies(supportComponentDependencies: SupportComponentDependencies) = this

        internal fun build(): GraphComponent = DaggerRideStatusComponent(
            coreComponent, sessionComponent, rideGraph, vehiclePositionComponent, paymentGraph, appComponent,
            rideStatusKnot, drawerComponent, timeComponent,
        )
    }

    companion object {
        fun builder() = Builder()
    }
}
