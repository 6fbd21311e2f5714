package app.booking.model

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/** Rules of a ride series ([EldeZo]): the passenger switched it on and it has dates to book. */
@OptIn(ExperimentalContracts::class)
object TransitModeChecker {

    /** A series that is switched on and has at least one date. */
    fun isValid(eldeZo: EldeZo?): Boolean {
        contract { returns(true) implies (eldeZo != null) }
        return eldeZo != null && eldeZo.userEnabled && eldeZo.dates.isNotEmpty()
    }

    /** The series is booked instead of a single ride. */
    fun isActive(eldeZo: EldeZo?): Boolean = isValid(eldeZo)

    /** Offers are booked right away as a series. */
    fun isTransitMode(eldeZo: EldeZo?): Boolean = isValid(eldeZo)
}
