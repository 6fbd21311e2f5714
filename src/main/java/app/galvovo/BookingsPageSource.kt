package app.galvovo

import api.models.ApiRideFilterType
import app.network.status.NetworkStatus
import result.Result2

/** Loads the next page of the booked rides of [filter] into the rides the lists observe. */
interface BookingsPageSource {
    suspend fun loadMore(filter: ApiRideFilterType): Result2<Unit, NetworkStatus>
}
