package app.booking.dates

import api.product.mapping.BookingTime
import com.dormeria.lib.api.v1.models.ApiProduct

/*
 * Holds the product and the fixed booking time whose combination is to be validated.
 */
internal data class ValidateDateTime(val product: ApiProduct, val bookingTime: BookingTime.Fixed)
