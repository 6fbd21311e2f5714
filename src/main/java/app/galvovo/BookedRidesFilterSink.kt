package app.galvovo

import api.models.ApiRideFilterType

/**
 * Takes the filter whose booked rides are to be loaded afresh.
 */
interface BookedRidesFilterSink {
    fun applyFilter(apiRideFilterType: ApiRideFilterType)
}
