/*
 * Bundles the settings a booking time picker starts from: a fixed initial time and its zone,
 * prebooking offsets, step and feature flags.
 */
package app.booking.model

import api.product.mapping.BookingTime
import java.time.ZoneId
import kotlin.time.Duration

data class TimePickerConfig(
    val initialBookingTime: BookingTime.Fixed,
    val timezone: ZoneId,
    val isArrivalBasedMatchingEnabled: Boolean,
    val prebookingOffsetStart: Duration,
    val prebookingOffsetEnd: Duration,
    val isAdhocBookingEnabled: Boolean,
    val step: Duration,
    val initialEldeZo: EldeZo?
)
