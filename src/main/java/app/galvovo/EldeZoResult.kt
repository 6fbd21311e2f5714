package app.galvovo

import api.models.Ride
import text.UiText

sealed interface EldeZoResult {
    data class Success(val eldeZo: List<Ride>, val lastPage: Boolean) : EldeZoResult
    /**
     * A null message means this failure gives no text of its own.
     */
    data class Failure(val message: UiText?) : EldeZoResult
}
