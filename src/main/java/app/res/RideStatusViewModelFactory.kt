/*
 * Creates the ride status view model from a dependency graph that combines the ride id and mode
 * with application-wide components. The graph is built on the first create call and reused after
 * that. Each call checks that the graph's title and config still match this factory's ride id and
 * mode. It then returns the graph's screen, cast to the requested type.
 */
package app.res

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.CoreComponent
import di.AppComponent
import app.payment3.PaymentGraph
import app.provider.DrawerComponent
import app.ride2.RideMode
import app.ride3.RideGraph
import app.bootstrap2.SessionProvider as SessionComponent
import app.support.SupportComponentDependencies
import app.time.TimeComponent
import app.vehicleposition.VehiclePositionComponent

internal class RideStatusViewModelFactory(
    private val rideId: String,
    private val isHistoricalRide: Boolean
) : ViewModelProvider.Factory {

    private lateinit var internalGraph: GraphComponent

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val mode = if (isHistoricalRide) RideMode.Historical else RideMode.Active

        if (!this::internalGraph.isInitialized) {
            // The ride id and mode reach the graph only through the RideStatusKnot passed in here.
            internalGraph = DaggerRideStatusComponent.builder()
                .coreComponent(CoreComponent.get())
                .sessionComponent(SessionComponent.get())
                .rideGraph(RideGraph.instance)
                .vehiclePositionComponent(VehiclePositionComponent.instance)
                .paymentGraph(PaymentGraph.get())
                .appComponent(AppComponent.get())
                .rideStatusKnot(RideStatusKnot(rideId, mode))
                .drawerComponent(DrawerComponent.get())
                .timeComponent(TimeComponent.get())
                .supportComponentDependencies(SupportComponentDependencies.get())
                .build()
        }

        // The graph is built once and must stay bound to the same ride and mode.
        if (!(rideId == internalGraph.title() && mode == internalGraph.config())) {
            // A mismatch fails here instead of returning a view model for another ride or mode.
            throw IllegalStateException("Check failed.")
        }

        // The cast is unchecked, and modelClass is never consulted.
        return internalGraph.screen() as T
    }
}
