package ride.details.di

import app.bootstrap.ServiceLocator
import app.payment3.PaymentGraph
import app.ride.details.RideDetailsModule
import app.ride.details.RideDetailsViewModel
import app.ride.details.RideUpdater
import app.ride3.RideGraph
import app.api2.ServiceContainer
import app.ui.items.RideDetailsInteractor
import app.ui.items.StreamRideDetailsDataAction

/** The ride details screen's graph: its view model over the ride's stream, the products and the payment setup. */
internal class DaggerRideDetailsComponent private constructor(
    private val paymentGraph: PaymentGraph,
    private val serviceLocator: ServiceLocator,
    private val module: RideDetailsModule,
    private val rideGraph: RideGraph,
) {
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
        updatePaymentMethodOnRideAction = RideUpdater(ServiceContainer.get().rideService),
    )

    class Builder {
        private lateinit var paymentGraph: PaymentGraph
        private lateinit var serviceLocator: ServiceLocator
        private lateinit var module: RideDetailsModule
        private lateinit var rideGraph: RideGraph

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
