package app.booking3

import app.geo.toZoned
import java.time.ZoneId
import vj.i_2
import vj.j_2

internal fun isSameZone(
    instant1: i_2?,
    instant2: i_2,
    zone: ZoneId,
): Boolean = compareZones(instant1, instant2, zone)

private fun compareZones(
    instant1: i_2?,
    instant2: i_2,
    zone: ZoneId,
): Boolean {
    // Both instants are read in the same zone; a null first instant gives null on its side.
    val localDate1: j_2? = instant1?.toZoned(zone)?.b()
    val localDate2: j_2? = instant2.toZoned(zone).b()
    val dateEquality = localDate1 == localDate2
    return dateEquality
}
