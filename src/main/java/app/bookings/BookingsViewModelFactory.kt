/*
 * Builds the bookings view model through a generated Dagger component. The component receives the
 * shared session, payment, service, time, ride, feature and core graphs, each taken from its
 * global accessor.
 */
package app.bookings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api2.ServiceContainer
import app.bootstrap2.SessionProvider
import app.core.CoreComponent
import app.feature.FeatureComponent
import app.payment3.PaymentGraph
import ride.RideProvider
import app.time.TimeComponent

internal class BookingsViewModelFactory : ViewModelProvider.Factory {
    /**
     * The requested class is not checked. Whatever class is asked for, the component's view model
     * is returned and cast, so callers must request BookingsViewModel, as BookingsFragment does.
     */
    @Suppress("UNCHECKED_CAST")
    public override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = DaggerBookingsComponent.builder()
            .sessionProvider(SessionProvider.instance)
            .paymentGraph(PaymentGraph.instance)
            .serviceContainer(ServiceContainer.get())
            .timeComponent(TimeComponent.instance)
            .rideProvider(RideProvider.instance)
            .featureComponent(FeatureComponent.get())
            .coreComponent(CoreComponent.get())
            .build()
            .viewModel()
        return viewModel as T
    }
}
