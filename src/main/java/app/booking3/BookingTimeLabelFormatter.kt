/*
 * Builds the display text for a booking time. DepartNow gives the "now" label. Fixed gives a
 * departure or arrival label followed by the day and time in the given zone. When eldeZoDates is
 * not empty, a count label built from its size is appended after a dash.
 */
package app.booking3

import api.product.mapping.BookingTime
import api.product.mapping.LocationKind
import app.di.R
import app.time.TimeFormatter
import app.time.TimeTextFormatter
import text.UiText
import java.time.ZoneId

class BookingTimeLabelFormatter(
    private val timeFormatter: TimeFormatter
) : TimeSlotMapper {

    /**
     * Returns null for an empty list so that map keeps the base label alone; otherwise the list
     * size is the only resource argument.
     */
    private fun List<Any>.formatDateCount(): UiText? {
        return if (!isEmpty()) {
            UiText.fromResource(
                R.string.eldeZoDates,
                size
            )
        } else {
            null
        }
    }

    override fun map(
        bookingTime: BookingTime,
        timeZone: ZoneId,
        eldeZoDates: List<Any>
    ): UiText {
        val dateCount = eldeZoDates.formatDateCount()
        val baseTimeLabel = when (bookingTime) {
            BookingTime.DepartNow -> UiText.fromResource(R.string.bookingNow)
            is BookingTime.Fixed -> {
                // This when is used as a value with no else branch, so a new LocationKind will not
                // compile until it gets a label here.
                val kindLabel = when (bookingTime.lounge) {
                    LocationKind.Departure -> UiText.fromResource(R.string.departure)
                    LocationKind.Arrival -> UiText.fromResource(R.string.arrival)
                }
                // The time is rendered in the timeZone argument, not in the device zone.
                val time = timeFormatter.formatInstant(
                    time = bookingTime.time,
                    zoneId = timeZone,
                    style = TimeTextFormatter.DateStyle.DAY_TIME
                )
                UiText.fromFormat("%s %s", kindLabel, time)
            }
        }
        // With three series dates the label becomes the base label, a dash, then eldeZoDates
        // formatted with 3.
        return if (dateCount != null) {
            UiText.fromFormat("%s — %s", baseTimeLabel, dateCount)
        } else {
            baseTimeLabel
        }
    }
}
