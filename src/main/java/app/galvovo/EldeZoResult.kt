/*
 * Result of loading bookings: the list with a last-page flag, or an optional message.
 */
package app.galvovo

import app.eldezo.EldeZoBooking
import text.UiText

sealed interface EldeZoResult {
    data class EldeZoSuccess(val eldeZo: List<EldeZoBooking>, val isLastPage: Boolean) : EldeZoResult
    data class EldeZoFailure(val message: UiText?) : EldeZoResult
}
