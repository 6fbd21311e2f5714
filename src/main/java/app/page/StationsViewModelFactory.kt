package app.page

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.product.mapping.Station
import app.injection.MainRouter

class StationsViewModelFactory(
    private val station: Station,
    private val rideId: String,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; every call builds a new PageComponent and returns its
     * view model, so the unchecked cast holds only when the stations view model is requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PageComponent.newBuilder()
        .setStateModule(StationHolder(station))
        .setPageModule(RideId(rideId))
        .setCacheModule(MainRouter.instance)
        .setNetworkModule(MainRouter.instance)
        .setDatabaseModule(MainRouter.instance)
        .setAnalyticsModule(MainRouter.instance)
        .setLoggingModule(MainRouter.instance)
        .setApiModule(MainRouter.instance)
        .build()
        .viewModel as T
}
