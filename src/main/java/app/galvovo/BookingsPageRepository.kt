/*
 * Loads the next bookings page for a filter by passing the page loader's invoke to
 * bookedRidesRepository.loadBookings and returning its Unit or NetworkStatus result unchanged.
 */
package app.galvovo

import api.models.ApiRideFilterType
import app.eldezo.BookedRidesRepository
import app.network.status.NetworkStatus
import result.Result2

class BookingsPageRepository(
    private val bookedRidesRepository: BookedRidesRepository,
    private val getBookingsForPageAction: RideBookingSource,
) : BookingsPageSource {
    override suspend fun loadMore(filter: ApiRideFilterType): Result2<Unit, NetworkStatus> {
        return bookedRidesRepository.loadBookings(filter, getBookingsForPageAction::invoke)
    }
}
