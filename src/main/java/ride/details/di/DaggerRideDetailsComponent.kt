/*
 * Builds the ride details screen's objects by hand from four graphs set through Builder. Each
 * factory method creates new instances on every call, so nothing is shared between calls or
 * cached. ServiceContainer is read on each call for the services the cancel paths use.
 */
package ride.details.di

import app.bootstrap.ServiceLocator
import app.payment3.PaymentGraph
import app.ride.details.RideDetailsModule
import app.ride.details.RideDetailsViewModel
import app.ride3.RideGraph
import app.api2.ServiceContainer
import app.ui.items.RideDetailsInteractor
import app.ui.items.StreamRideDetailsDataAction
import app.velverel.CancelEldeZoSource
import app.velverel.CancelRideInitialDataLoader
import app.velverel.CancelRideInitialDataRouter
import app.velverel.CancellationVoucherLoader
import app.velverel.EditChange
import app.velverel.ParallelCancelRides
import app.velverel.RideCancellationRepository
import app.velverel.VelveRelOperation

/** The ride details screen's graph: its view model over the ride's stream, the products and the payment setup. */
internal class DaggerRideDetailsComponent private constructor(
    private val paymentGraph: PaymentGraph,
    private val serviceLocator: ServiceLocator,
    private val module: RideDetailsModule,
    private val rideGraph: RideGraph,
) {
    /**
     * The interactor behind the view model's ride stream takes the ride provider, the bootstrapper
     * and three payment pieces; the same payment graph also supplies the action that updates the
     * ride's payment method.
     */
    fun viewModel() = RideDetailsViewModel(
        rideId = module.rideId,
        streamRideDetailsDataAction = StreamRideDetailsDataAction(
            RideDetailsInteractor(
                rideGraph.rideProvider(),
                serviceLocator.bootstrapper,
                paymentGraph.getFormatMoneyAction(),
                paymentGraph.getCheckoutState(),
                paymentGraph.getPelnoLinProvider(),
            )
        ),
        updatePaymentMethodOnRideAction = paymentGraph.getPaymentStateChecker(),
    )

    /** What cancelling the ride needs (its voucher, the product's cancellation statements), and the cancel. */
    fun cancelData(): CancelEldeZoSource {
        val services = ServiceContainer.get()
        // One voucher loader is shared by the initial-data loader and the cancellation repository
        // below.
        val vouchers = CancellationVoucherLoader(services.rideService)
        return CancelRideInitialDataRouter(
            CancelRideInitialDataLoader(services.rideService, serviceLocator.bootstrapper, vouchers),
            RideCancellationRepository(services.eldeZoService, serviceLocator.bootstrapper, vouchers),
        )
    }

    /**
     * ParallelCancelRides around a VelveRelOperation built on the ride service, returned as an
     * EditChange.
     */
    fun cancelRides(): EditChange = ParallelCancelRides(VelveRelOperation(ServiceContainer.get().rideService))

    /**
     * All four setters must run before build: build reads every lateinit field, and any left unset
     * throws UninitializedPropertyAccessException there.
     */
    class Builder {
        private lateinit var paymentGraph: PaymentGraph
        private lateinit var serviceLocator: ServiceLocator
        private lateinit var module: RideDetailsModule
        private lateinit var rideGraph: RideGraph

        // Each setter returns the builder through apply, so calls can be chained in any order.
        fun paymentGraph(paymentGraph: PaymentGraph) = apply { this.paymentGraph = paymentGraph }
        fun serviceLocator(serviceLocator: ServiceLocator) = apply { this.serviceLocator = serviceLocator }
        fun module(module: RideDetailsModule) = apply { this.module = module }
        fun rideGraph(rideGraph: RideGraph) = apply { this.rideGraph = rideGraph }
        fun build() = DaggerRideDetailsComponent(paymentGraph, serviceLocator, module, rideGraph)
    }

    companion object {
        fun builder() = Builder()
    }
}
