package app.eldezo

import api.models.ApiRideFilterType
import app.galvovo.RideBookingSource
import app.network.status.NetworkStatus
import kotlinx.coroutines.flow.Flow
import result.Result2

/**
 * The passenger's booked rides, paged per filter: active and finished lists are loaded page by
 * page and observed as flows.
 */
interface BookedRidesRepository {
    suspend fun loadBookings(
        loadFilter: ApiRideFilterType,
        loadPage: suspend (requestedPageIndex: Int, type: ApiRideFilterType) -> RideBookingSource.LoadResult,
    ): Result2<Unit, NetworkStatus>

    fun resetFilter(apiRideFilterType: ApiRideFilterType)

    fun getActiveBookingsFlow(): Flow<List<RideBooking>>

    fun getFinishedBookingsFlow(): Flow<List<RideBooking>>
}
