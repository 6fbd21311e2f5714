package app.page

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.product.mapping.Station
import app.api2.ServiceContainer
import app.bootstrap.ServiceLocator
import app.formatting.CacheModule
import logging.LoggingModule
import app.ride3.RideGraph
import app.time.TimeComponent

class StationsViewModelFactory(
    private val station: Station,
    private val rideId: String,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; every call builds a new PageComponent and returns its
     * stationsViewModel, so the unchecked cast holds only when StationsViewModel is requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PageComponent.newBuilder()
        .stationHolder(StationHolder(station))
        .rideId(RideId(rideId))
        .cacheModule(CacheModule.instance())
        .serviceContainer(ServiceContainer.instance())
        .rideGraph(RideGraph.instance())
        .serviceLocator(ServiceLocator.instance())
        .loggingModule(LoggingModule.instance())
        .timeComponent(TimeComponent.instance())
        .build()
        .stationsViewModel() as T
}
