/*
 * Checks how the bookings tabs map to ride filters and how RideBookingRepository pages each
 * filter, using a fake page loader that records every page it is asked for. Both finished filters
 * share one page count, while ACTIVE keeps its own. A filter whose last page has come back asks
 * for nothing more, and resetFilter starts it over at page 1.
 */
package app.bookings

import api.models.ApiRideFilterType
import app.eldezo.RideBooking
import app.eldezo.RideBookingRepository
import app.galvovo.RideBookingSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class BookedRidesPagingTest {
    private val requested = mutableListOf<Pair<Int, ApiRideFilterType>>()

    /**
     * Answers every page with an empty success, marking it last when page equals lastPage.
     */
    private fun pages(lastPage: Int): suspend (Int, ApiRideFilterType) -> RideBookingSource.LoadResult = { page, type ->
        requested += page to type
        RideBookingSource.LoadResult.Success(emptyList<RideBooking>(), page, isLastPage = page == lastPage)
    }

    @Test
    fun thePastTabPagesOneListForBothFinishedFiltersUntilTheLastPage() = runBlocking {
        assertEquals(ApiRideFilterType.FINISHED_OR_CAUSED_FEE_OR_CANCELLED_BY_OPERATOR, Tab.Past<Nothing>(true, false, emptyList()).toTabStatus())
        assertEquals(ApiRideFilterType.ACTIVE, Tab.Active<Nothing, Nothing>(true, false, emptyList(), emptyList()).toTabStatus())

        val repository = RideBookingRepository()
        repository.loadBookings(ApiRideFilterType.FINISHED_OR_CAUSED_FEE_OR_CANCELLED_BY_OPERATOR, pages(lastPage = 2))
        repository.loadBookings(ApiRideFilterType.FINISHED_OR_CAUSED_FEE, pages(lastPage = 2))
        repository.loadBookings(ApiRideFilterType.FINISHED_OR_CAUSED_FEE, pages(lastPage = 2))
        repository.loadBookings(ApiRideFilterType.ACTIVE, pages(lastPage = 1))
        // Three requests, not four: the third finished load finds page 2 already the last and asks
        // for nothing.
        assertEquals(
            listOf(1 to ApiRideFilterType.FINISHED_OR_CAUSED_FEE_OR_CANCELLED_BY_OPERATOR, 2 to ApiRideFilterType.FINISHED_OR_CAUSED_FEE, 1 to ApiRideFilterType.ACTIVE),
            requested,
        )

        repository.resetFilter(ApiRideFilterType.FINISHED_OR_CAUSED_FEE)
        repository.loadBookings(ApiRideFilterType.FINISHED_OR_CAUSED_FEE, pages(lastPage = 2))
        assertEquals(1 to ApiRideFilterType.FINISHED_OR_CAUSED_FEE, requested.last())
    }
}
