package app.galvovo

import api.models.Location
import com.dormeria.lib.api.v1.models.ApiProduct
import kotlinx.datetime.Instant as Instant2

/** Makes the request to book a ride again: its places, and the time it departs or arrives at, if any. */
interface CreateBookingRequestAction {
    suspend fun create(
        origin: Location,
        destination: Location,
        product: ApiProduct,
        earliestTime: Instant2?,
        latestTime: Instant2?,
    ): RideBookingRequest
}
