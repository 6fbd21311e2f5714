package app.galvovo

import api.models.Ride
import kotlinx.coroutines.flow.Flow

interface BookedRidesAction {
    data class Data(
        val activeGalvoVo: List<Ride>,
        val pastGalvoVo: List<Ride>,
        val eldeZoBookings: List<Ride>,
        val hasOngoingRide: Boolean
    )
    /**
     * Each emitted Data holds all three lists and the ongoing-ride flag together.
     */
    operator fun invoke(): Flow<Data>
}
