/*
 * Wires the bookings view model by hand. The builder collects seven parent components, build()
 * hands them to the private constructor, and viewModel() makes a new object graph on each call.
 * Within one graph, one RideBookingRepository is shared by the flow provider, the page repository
 * and the filter updater. One CurrentRideAction and one ProductBookingFilter are each shared by
 * two consumers.
 */
package app.bookings

import app.api2.ServiceContainer
import app.bootstrap2.SessionProvider
import app.core.CoreComponent
import app.eldezo.RideBookingMapper
import app.eldezo.RideBookingRepository
import app.feature.FeatureComponent
import app.galvovo.BookedRidesCombiner
import app.galvovo.BookedRidesFilterUpdater
import app.galvovo.BookedRidesFlowProvider
import app.galvovo.BookingsPageLoader
import app.galvovo.BookingsPageRepository
import app.galvovo.EldeZoPager
import app.galvovo.ProductBookingFilter
import app.galvovo.ReBookingPairResolver
import app.payment3.PaymentGraph
import app.time.TimeComponent
import app.time.TimeProvider2
import ride.CurrentRideAction
import ride.RideProvider

/**
 * The bookings screen's component (hand-written in the Dagger style): the view model over one
 * booked rides repository, which the page loader fills and the tabs observe.
 */
internal class DaggerBookingsComponent private constructor(
    private val sessionProvider: SessionProvider,
    private val paymentGraph: PaymentGraph,
    private val serviceContainer: ServiceContainer,
    private val timeComponent: TimeComponent,
    private val rideProvider: RideProvider,
    private val featureComponent: FeatureComponent,
    private val coreComponent: CoreComponent,
) {
    /**
     * Each call creates its own repository, current-ride action and filter, so view models from
     * separate calls do not share booked rides.
     */
    fun viewModel(): BookingsViewModel {
        // The same session manager goes to both the series pager and the page loader.
        val sessionManager = sessionProvider.getSessionManager()
        // The combiner and the page loader share this action, so both work from the same current
        // ride.
        val currentRide = CurrentRideAction(rideProvider.getCurrentRide())
        // The page loader and the re-booking resolver share this filter, so pages and re-bookings
        // use one rule for which bookings count.
        val validator = ProductBookingFilter()
        val bookedRides = RideBookingRepository()
        // The timeProvider lambda reads timeComponent's provider each time it is invoked, so it
        // always gives the current instant, not one taken at build time.
        return BookingsViewModel(
            getInitialBookingsAction = BookedRidesCombiner(
                BookedRidesFlowProvider(bookedRides),
                EldeZoPager(serviceContainer.eldeZoService, sessionManager),
                currentRide,
            ),
            loadMoreBookedRidesAction = BookingsPageRepository(
                bookedRides,
                BookingsPageLoader(serviceContainer.rideService, sessionManager, currentRide, validator),
            ),
            createBookingRequestAction = ReBookingPairResolver(validator),
            clearBookedRidesAction = BookedRidesFilterUpdater(bookedRides),
            rideBookingItemFormatter = RideBookingMapper(
                timeComponent.timeFormatter,
                coreComponent.addressFormatter,
                paymentGraph.getCheckoutState(),
                paymentGraph.getFormatMoneyAction(),
            ),
            saveSelectedProductAction = featureComponent.saveSelectedProductAction,
            timeProvider = TimeProvider2 { timeComponent.timeProvider.currentInstant() },
        )
    }

    /**
     * Every field must be set before build(); reading an unset lateinit field throws
     * UninitializedPropertyAccessException.
     */
    class Builder {
        private lateinit var sessionProvider: SessionProvider
        private lateinit var paymentGraph: PaymentGraph
        private lateinit var serviceContainer: ServiceContainer
        private lateinit var timeComponent: TimeComponent
        private lateinit var rideProvider: RideProvider
        private lateinit var featureComponent: FeatureComponent
        private lateinit var coreComponent: CoreComponent

        /**
         * Each setter returns the builder itself through apply, so the calls can be chained before
         * build().
         */
        fun sessionProvider(sessionProvider: SessionProvider) = apply { this.sessionProvider = sessionProvider }
        fun paymentGraph(paymentGraph: PaymentGraph) = apply { this.paymentGraph = paymentGraph }
        fun serviceContainer(serviceContainer: ServiceContainer) = apply { this.serviceContainer = serviceContainer }
        fun timeComponent(timeComponent: TimeComponent) = apply { this.timeComponent = timeComponent }
        fun rideProvider(rideProvider: RideProvider) = apply { this.rideProvider = rideProvider }
        fun featureComponent(featureComponent: FeatureComponent) = apply { this.featureComponent = featureComponent }
        fun coreComponent(coreComponent: CoreComponent) = apply { this.coreComponent = coreComponent }

        fun build() = DaggerBookingsComponent(
            sessionProvider, paymentGraph, serviceContainer, timeComponent, rideProvider, featureComponent, coreComponent,
        )
    }

    companion object {
        /**
         * Each call gives a new, empty builder.
         */
        fun builder() = Builder()
    }
}
