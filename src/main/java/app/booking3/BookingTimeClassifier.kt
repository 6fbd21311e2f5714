/*
 * Decides whether a requested booking time is allowed for a product and returns Ok or a specific
 * ValidationError. DepartNow depends only on adHocBookable. A Fixed time is compared with the
 * current time and with the product's prebooking range, which is taken as offsets from now.
 */
package app.booking3

import api.product.mapping.BookingTime
import com.dormeria.lib.api.v1.models.ApiProduct
import app.time.TimeProvider2

class BookingTimeClassifier(
    private val timeProvider: TimeProvider2
) : PrebookingValidator {

    override fun validate(
        bookingTime: BookingTime,
        product: ApiProduct
    ): PrebookingValidator.ValidationResult {
        return when (bookingTime) {
            BookingTime.DepartNow -> when {
                product.adHocBookable -> PrebookingValidator.ValidationResult.Ok
                else -> PrebookingValidator.ValidationResult.ValidationError.AdHocNotPossible
            }

            is BookingTime.Fixed -> {
                val now = timeProvider.now()
                val bookingTimeValue = bookingTime.time
                val prebookingRange = PreBookingRanges.rangeOf(product)
                when {
                    // This check comes first, so a product that is not prebookable reports
                    // PrebookingNotPossible even for a time in the past.
                    !product.prebookable || prebookingRange == null -> {
                        PrebookingValidator.ValidationResult.ValidationError.PrebookingNotPossible
                    }

                    bookingTimeValue < now -> PrebookingValidator.ValidationResult.ValidationError.InPast
                    // Both bounds are inclusive. If start and endInclusive add 30 minutes and 2
                    // days to now, a time 10 minutes ahead is TooEarly, 3 days ahead is TooLate,
                    // and exactly 30 minutes ahead is Ok.
                    bookingTimeValue < now + prebookingRange.start -> PrebookingValidator.ValidationResult.ValidationError.TooEarly
                    bookingTimeValue > now + prebookingRange.endInclusive -> PrebookingValidator.ValidationResult.ValidationError.TooLate
                    else -> PrebookingValidator.ValidationResult.Ok
                }
            }
        }
    }
}
