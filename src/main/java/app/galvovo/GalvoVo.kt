/*
 * Booked rides split into active and past lists.
 */
package app.galvovo

import app.eldezo.RideBooking

data class GalvoVo(val activeRides: List<RideBooking>, val pastRides: List<RideBooking>)
