/*
 * Loads a booking offer for a product at a fixed time by asking the validator about the time stage
 * and turning its answer into an offer. Failures from the validator are returned as they are. A
 * valid answer becomes Accepted. An invalid answer becomes one of three Unavailable kinds, chosen
 * from its next availability.
 */
package app.booking3

import api.product.mapping.BookingTime
import app.network.status.NetworkStatus
import app.booking.model.BookingOffer
import com.dormeria.lib.api.v1.models.ApiProduct
import result.Result2
import kotlinx.datetime.toKotlinInstant

class InquireRideUseCase(
    private val inquireRideAction: BookingValidator,
) : SuspendOfferLoader {
    override suspend fun loadOffer(
        product: ApiProduct,
        bookingTime: BookingTime.Fixed,
    ): Result2<BookingOffer, NetworkStatus> {
        val result = inquireRideAction.validate(
            product = product,
            stage = BookingValidator.BookingStage.TimeStage(bookingTime),
        )
        // A failed validation is handed back unchanged
        val validationResult = when (result) {
            is Result2.Failure -> return result
            is Result2.Success -> result.data
        }
        val offer = when (validationResult) {
            is BookingValidator.ValidationResult.Invalid -> mapFailure(
                failure = validationResult,
                bookingTime = bookingTime,
                product = product,
            )

            is BookingValidator.ValidationResult.Valid -> BookingOffer.Accepted
        }
        // Every answer the validator gives, valid or invalid, ends as a success, so a failure here
        // only ever comes from the validator itself.
        return Result2.Success(offer)
    }

    /**
     * Only the failure's next availability is used to choose the Unavailable kind.
     */
    private fun mapFailure(
        failure: BookingValidator.ValidationResult.Invalid,
        bookingTime: BookingTime.Fixed,
        product: ApiProduct,
    ): BookingOffer.Unavailable {
        val nextAvailability = failure.nextAvailability
        // A null next availability is checked first, so isSameZone only ever gets a non-null
        // value. Every branch reports the validator's next availability, not the requested time.
        return when {
            nextAvailability == null -> BookingOffer.Unavailable.NoAssistance(nextAvailability)

            // The requested time is converted to a kotlinx Instant so it can be compared with the
            // next availability under the product's timezone.
            isSameZone(bookingTime.time.toKotlinInstant(), nextAvailability, product.timezone) -> BookingOffer.Unavailable.SameZone(nextAvailability)

            else -> BookingOffer.Unavailable.OtherZone(nextAvailability)
        }
    }
}
