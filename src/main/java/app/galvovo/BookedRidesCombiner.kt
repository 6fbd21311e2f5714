package app.galvovo

import text.UiText
import api.models.Ride
import app.eldezo.EldeZoBooking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import result.Result2
import result.asFailure
import result.asSuccess
import ride.CurrentRideAction

class BookedRidesCombiner(
    private val getBookedRidesAction: BookedRidesFlowFactory,
    private val getAllSeriesBookingsAction: SeriesBookingsAction,
    private val getCurrentRideAction: CurrentRideAction,
) : BookedRidesAction {
    /**
     * Series bookings and the current ride are fetched again with each booked-rides emission, so a
     * list loaded again (back from a cancelled series or ride) no longer shows the series or
     * counts the ride as ongoing.
     */
    override operator fun invoke(): Flow<Result2<BookedRidesAction.GalvoVoSnapshot, UiText?>> {
        return getBookedRidesAction().map { result: GalvoVo ->
            val ride: Ride? = getCurrentRideAction.fetch()
            when (val seriesBookingsResult = fetchAllSeriesBookings2()) {
                is Result2.Failure -> seriesBookingsResult
                is Result2.Success -> {
                    Result2.Success(
                        BookedRidesAction.GalvoVoSnapshot(
                            activeGalvoVo = result.activeRides,
                            pastGalvoVo = result.pastRides,
                            eldeZoBookings = seriesBookingsResult.data,
                            hasOngoingRide = ride != null,
                        )
                    )
                }
            }
        }
    }

    /**
     * This converts the action result to Result2. The failure keeps the userMessage, which may be
     * null.
     */
    private suspend fun fetchAllSeriesBookings2(): Result2<List<EldeZoBooking>, UiText?> {
        return when (val result = getAllSeriesBookingsAction.fetch()) {
            is SeriesBookingsAction.SeriesBookingsResult.Failure -> result.userMessage.asFailure()
            is SeriesBookingsAction.SeriesBookingsResult.Success -> result.eldeZoBookings.asSuccess()
        }
    }
}
