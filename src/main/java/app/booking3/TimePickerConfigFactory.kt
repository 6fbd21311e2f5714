/*
 * Builds a TimePickerConfig for a product that must be prebookable. It takes earliest and latest
 * pickup offsets from PreBookingOffsets and chooses an initial booking time. When the product has
 * the EldeZo feature, it also chooses an EldeZo config. For the initial time, the user's fixed
 * selection wins if it lies strictly after the minimum pickup time and its location kind is
 * allowed. Otherwise a departure time is used, computed from the default window for ad hoc
 * products and from the offsets for all others.
 */
package app.booking3

import app.booking.model.EldeZo
import app.booking.model.TimePickerConfig
import api.product.mapping.BookingTime
import api.product.mapping.LocationKind
import app.time.TimeProvider2
import com.dormeria.lib.api.v1.models.ApiProduct
import java.time.Duration
import java.time.Instant
import kotlin.time.toKotlinDuration
import kotlinx.datetime.toKotlinInstant

public class TimePickerConfigFactory(
    private val timeProvider: TimeProvider2,
) : OfferCalculator {
    override fun calculate(
        product: ApiProduct,
        userSelectedTime: BookingTime?,
        existingEldeZo: EldeZo?,
    ): TimePickerConfig {
        // require throws IllegalArgumentException with this message, so callers must check
        // prebookable first.
        require(product.prebookable) {
            "Cannot create time picker configuration. Product is not prebookable: ${product.id}"
        }

        val earliestPickupOffset = PreBookingOffsets.windowOf(product)
        val latestPickupOffset = PreBookingOffsets.offsetOf(product)
        val arrivalTimeEnabled = product.rideOptions.destinationTimeBasedMatching

        val defaultBookingTime = if (product.adHocBookable) {
            resolveSelectedTime(userSelectedTime, arrivalTimeEnabled)
        } else {
            resolveTimeInRange(
                earliest = earliestPickupOffset,
                latest = latestPickupOffset,
                userSelectedTime = userSelectedTime,
                arrivalTimeEnabled = arrivalTimeEnabled,
            )
        }

        val eldeZo = if (product.features.hasEldeZo) {
            // An existing EldeZo is reused unchanged, and a default is built only when none is
            // passed in.
            existingEldeZo ?: createDefaultConfig(
                isAdHoc = product.adHocBookable,
                earliestPickupOffset = earliestPickupOffset,
                latestPickupOffset = latestPickupOffset,
            )
        } else {
            null
        }

        return TimePickerConfig(
            initialBookingTime = defaultBookingTime,
            timezone = product.timezone,
            isArrivalBasedMatchingEnabled = product.rideOptions.destinationTimeBasedMatching,
            prebookingOffsetStart = earliestPickupOffset.toKotlinDuration(),
            prebookingOffsetEnd = latestPickupOffset.toKotlinDuration(),
            isAdhocBookingEnabled = product.adHocBookable,
            step = PreBookingOffsets.defaultOffset().toKotlinDuration(),
            initialEldeZo = eldeZo,
        )
    }

    private fun resolveSelectedTime(
        userSelectedTime: BookingTime?,
        arrivalTimeEnabled: Boolean,
    ): BookingTime.Fixed {
        // For ad hoc products the minimum is now plus the default window, regardless of the
        // product's offsets.
        val minPickupTime = timeProvider.now() + PreBookingOffsets.defaultWindow()
        return findValidSelection(userSelectedTime, minPickupTime, arrivalTimeEnabled)
            ?: BookingTime.Fixed(minPickupTime, LocationKind.Departure)
    }

    private fun resolveTimeInRange(
        earliest: Duration,
        latest: Duration,
        userSelectedTime: BookingTime?,
        arrivalTimeEnabled: Boolean,
    ): BookingTime.Fixed {
        val now = timeProvider.now()
        val minPickupTime = now + earliest
        // Since now is never later than now plus a non-negative earliest offset, this yields the
        // lower bound. For example, now 10:00 with a 30 min earliest and a 7 day latest offset
        // gives 10:30. If latest is shorter than earliest the range is empty and coerceIn throws.
        val initialSelection = now
            .coerceIn(minPickupTime..now + latest)

        return findValidSelection(userSelectedTime, minPickupTime, arrivalTimeEnabled)
            ?: BookingTime.Fixed(initialSelection, LocationKind.Departure)
    }

    /**
     * The start is now plus the earliest offset unless the product is ad hoc, and the end is now
     * plus the latest offset. Each now() call is read separately.
     */
    private fun createDefaultConfig(
        isAdHoc: Boolean,
        earliestPickupOffset: Duration,
        latestPickupOffset: Duration,
    ): EldeZo = EldeZo(
        userEnabled = false,
        dates = emptyList(),
        startDate = (if (!isAdHoc) timeProvider.now() + earliestPickupOffset else timeProvider.now()).toKotlinInstant(),
        endDate = (timeProvider.now() + latestPickupOffset).toKotlinInstant(),
    )

    /**
     * Only a Fixed time qualifies, and it must be strictly after the minimum. For example, with a
     * 10:30 minimum, 10:30 itself is rejected and 10:31 departure is kept.
     */
    private fun findValidSelection(
        userSelectedTime: BookingTime?,
        minPickupTime: Instant,
        arrivalTimeEnabled: Boolean,
    ): BookingTime.Fixed? = (userSelectedTime as? BookingTime.Fixed)
        ?.takeIf { time ->
            time.time > minPickupTime && isTimeTypeAllowed(time.lounge, arrivalTimeEnabled)
        }

    private fun isTimeTypeAllowed(
        pointType: LocationKind,
        arrivalTimeEnabled: Boolean,
    ): Boolean = when (pointType) {
        LocationKind.Departure -> true
        // An arrival-based time is accepted only when the product enables destination-time-based
        // matching.
        LocationKind.Arrival -> arrivalTimeEnabled
    }
}
