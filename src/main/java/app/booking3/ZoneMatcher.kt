/*
 * Checks whether two instants fall on the same calendar date once converted to the given zone. For
 * example, 23:30 and 00:30 the next day differ even though they are an hour apart.
 */
package app.booking3

import app.geo.toZoned
import java.time.ZoneId
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate

internal fun isSameZone(
    instant1: Instant?,
    instant2: Instant,
    zone: ZoneId,
): Boolean = compareZones(instant1, instant2, zone)

private fun compareZones(
    instant1: Instant?,
    instant2: Instant,
    zone: ZoneId,
): Boolean {
    val localDate1: LocalDate? = instant1?.toZoned(zone)?.date
    val localDate2: LocalDate? = instant2.toZoned(zone).date
    // A null first instant gives a null date, which never equals the second instant's date, so the
    // result is then false.
    val dateEquality = localDate1 == localDate2
    return dateEquality
}
