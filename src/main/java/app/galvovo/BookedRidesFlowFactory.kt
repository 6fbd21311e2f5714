package app.galvovo

import kotlinx.coroutines.flow.Flow

/**
 * The passenger's booked rides, active and past, as they change.
 */
interface BookedRidesFlowFactory {
    operator fun invoke(): Flow<GalvoVo>
}
