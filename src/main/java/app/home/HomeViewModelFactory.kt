package app.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api2.ServiceContainer
import app.ride3.RideGraph

/** Builds the vehicle details' view model for [rideId] through [HomeComponent]; the config's title is the ride's id. */
class HomeViewModelFactory(private val rideId: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = HomeComponent.newBuilder()
        .setHomeModule { rideId }
        .setDatabaseModule(RideGraph.instance)
        .setNetworkModule(ServiceContainer.instance)
        .build().viewModel as T
}
