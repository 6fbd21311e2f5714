package app.galvovo

import api.models.ApiRideFilterType
import api.models.Ride
import text.UiText

interface RideBookingSource {

    suspend fun loadPage(page: Int, filterType: ApiRideFilterType): LoadResult

    /**
     * Failure carries a nullable message, so a failure can arrive with no text to show.
     */
    sealed class LoadResult {
        data class Success(val galvoVo: List<Ride>, val page: Int, val isLastPage: Boolean) :
            LoadResult()

        data class Failure(val userMessage: UiText?) : LoadResult()
    }
}
