/*
 * Declares the contract for checking a product against a booking in progress: validate takes the
 * product and the current stage and yields either a ValidationResult or a NetworkStatus failure.
 * Each stage builds on the one before it, adding one resolved place to the same booking time.
 */
package app.booking3

import api.product.mapping.BookingTime
import app.booking2.BookingConstraints
import app.network.status.NetworkStatus
import com.dormeria.lib.api.v1.models.ApiArea
import com.dormeria.lib.api.v1.models.ApiProduct
import places.MapSegment.ResolvedRideSetting
import kotlinx.datetime.Instant
import result.Result2

interface BookingValidator {

    suspend fun validate(
        product: ApiProduct,
        stage: BookingStage,
    ): Result2<ValidationResult, NetworkStatus>

    sealed class BookingStage {

        abstract val bookingTime: BookingTime

        data class TimeStage(
            override val bookingTime: BookingTime,
        ) : BookingStage()

        data class OriginStage(
            override val bookingTime: BookingTime,
            val origin: ResolvedRideSetting,
        ) : BookingStage()

        data class DestinationStage(
            override val bookingTime: BookingTime,
            val origin: ResolvedRideSetting,
            val destination: ResolvedRideSetting,
        ) : BookingStage()
    }

    /**
     * Both outcomes carry assistances. Only Invalid offers a next availability, and only Valid
     * carries an area and constraints; any of these single values may be null.
     */
    sealed interface ValidationResult {

        data class Invalid(
            val nextAvailability: Instant?,
            val assistances: List<ApiRideAssistance>,
        ) : ValidationResult

        data class Valid(
            val area: ApiArea?,
            val constraints: BookingConstraints?,
            val assistances: List<ApiRideAssistance>,
        ) : ValidationResult
    }
}
