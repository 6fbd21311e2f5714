/*
 * Builds the ride details view model from a Dagger component that takes the shared payment,
 * service and ride graphs plus a module made from the ride id.
 */
package ride.details.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.bootstrap.ServiceLocator
import app.payment3.PaymentGraph
import app.ride3.RideGraph
import app.ride.details.RideDetailsModule

class RideDetailsViewModelFactory(private val rideId: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A new component is built on each create call, and modelClass is not used to choose what
        // is returned.
        val component = DaggerRideDetailsComponent.builder()
            .paymentGraph(PaymentGraph.get())
            .serviceLocator(ServiceLocator.instance)
            .module(RideDetailsModule(rideId))
            .rideGraph(RideGraph.instance)
            .build()
            .viewModel()
        // The cast is unchecked because of type erasure, so any requested class receives this same
        // view model.
        return component as T
    }
}
