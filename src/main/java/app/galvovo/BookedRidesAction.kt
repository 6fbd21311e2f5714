/*
 * Contract for a callable that emits, as a flow, a snapshot of booked rides or an optional
 * user-facing error.
 */
package app.galvovo

import app.eldezo.EldeZoBooking
import app.eldezo.RideBooking
import result.Result2
import text.UiText
import kotlinx.coroutines.flow.Flow

interface BookedRidesAction {
    data class GalvoVoSnapshot(
        val activeGalvoVo: List<RideBooking>,
        val pastGalvoVo: List<RideBooking>,
        val eldeZoBookings: List<EldeZoBooking>,
        val hasOngoingRide: Boolean
    )
    operator fun invoke(): Flow<Result2<GalvoVoSnapshot, UiText?>>
}
