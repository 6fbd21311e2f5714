/*
 * Immutable value holding one booking's series id, extra dates, origin, destination, product and
 * option set.
 */
package app.eldezo

import api.models.Location
import com.dormeria.lib.api.v1.models.ApiProduct
import kotlinx.datetime.Instant

data class EldeZoBooking(
    val seriesId: String,
    val additionalDates: List<Instant>,
    val origin: Location,
    val destination: Location,
    val product: ApiProduct,
    val moreOptions: Set<BookingOption>,
)
