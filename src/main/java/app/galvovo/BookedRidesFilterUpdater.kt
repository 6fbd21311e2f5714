/*
 * Forwards each chosen ride filter type straight to the booked rides repository's resetFilter, and
 * holds no state of its own.
 */
package app.galvovo

import api.models.ApiRideFilterType
import app.eldezo.BookedRidesRepository

/**
 * A [BookedRidesFilterSink] implementation that delegates to [BookedRidesRepository].
 */
class BookedRidesFilterUpdater(
    private val bookedRidesRepository: BookedRidesRepository,
) : BookedRidesFilterSink {

    override fun applyFilter(apiRideFilterType: ApiRideFilterType) {
        bookedRidesRepository.resetFilter(apiRideFilterType)
    }
}
