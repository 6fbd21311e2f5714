package app.galvovo

import app.eldezo.BookedRidesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Exposes [GalvoVo] as a [Flow] that re-emits whenever the rides or products of
 * [BookedRidesRepository] change.
 */
class BookedRidesFlowProvider(
    private val bookedRidesRepository: BookedRidesRepository,
) : BookedRidesFlowFactory {

    /**
     * combine emits only after both flows have emitted once. It then emits again on each later
     * emission of either flow.
     */
    override operator fun invoke(): Flow<GalvoVo> = combine(
        bookedRidesRepository.getActiveBookingsFlow(),
        bookedRidesRepository.getFinishedBookingsFlow(),
    ) { rides, products ->
        GalvoVo(rides, products)
    }
}
