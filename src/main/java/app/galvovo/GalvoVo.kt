package app.galvovo

import api.models.Ride

/**
 * Active and past rides are kept in separate lists.
 */
data class GalvoVo(val activeRides: List<Ride>, val pastRides: List<Ride>)
