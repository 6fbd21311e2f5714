package app.galvovo

import api.responses.BookedRide
import com.dormeria.lib.api.v1.models.ApiProduct

/** Tells whether a booked ride can be booked again with a product. */
interface ReBookingValidator {
    /** A product that is not active has its places booked without their times. */
    fun isInactive(product: ApiProduct): Boolean

    /** Whether [booking] no longer fits [product], so it offers none of its actions. */
    fun isRelevantTo(booking: BookedRide, product: ApiProduct): Boolean
}
