package app.galvovo

import api.models.ApiRideFilterType
import app.eldezo.BookedRidesRepository

class BookingsPageRepository(
    private val bookedRidesRepository: BookedRidesRepository,
    private val getBookingsForPageAction: RideBookingSource,
) : BookingsPageSource {
    /**
     * Paging is handled by bookedRidesRepository. The page loader is passed in as its per-page
     * fetch.
     */
    override suspend fun fetchBookingsPage(filterType: ApiRideFilterType): RideBookingSource.LoadResult {
        return bookedRidesRepository.fetchBookingsPage(filterType, getBookingsForPageAction::invoke)
    }
}
