/*
 * Declares a single-method validator that checks a booking time against a product. The result is
 * either Ok or one of five ValidationError cases, covering ad hoc or prebooking being unavailable
 * and times that are past, too early or too late.
 */
package app.booking3

import api.product.mapping.BookingTime
import com.dormeria.lib.api.v1.models.ApiProduct

public fun interface PrebookingValidator {
    public fun validate(
        bookingTime: BookingTime,
        product: ApiProduct,
    ): ValidationResult

    public sealed class ValidationResult {
        public data object Ok : ValidationResult()

        /**
         * Being sealed, a when over ValidationError must cover all five objects to be exhaustive.
         */
        public sealed class ValidationError : ValidationResult() {
            public data object AdHocNotPossible : ValidationError()
            public data object PrebookingNotPossible : ValidationError()
            public data object InPast : ValidationError()
            public data object TooEarly : ValidationError()
            public data object TooLate : ValidationError()
        }
    }
}
