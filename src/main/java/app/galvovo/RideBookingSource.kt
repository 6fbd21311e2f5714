/*
 * Callable source that loads one page of ride bookings for a filter type, reporting either success
 * with paging info or a failure.
 */
package app.galvovo

import api.models.ApiRideFilterType
import app.eldezo.RideBooking
import text.UiText

interface RideBookingSource {

    suspend operator fun invoke(page: Int, filterType: ApiRideFilterType): LoadResult

    sealed class LoadResult {
        data class Success(val galvoVo: List<RideBooking>, val page: Int, val isLastPage: Boolean) :
            LoadResult()

        data class Failure(val userMessage: UiText?) : LoadResult()
    }
}
