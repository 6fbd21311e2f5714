package app.booking3

import api.models.ApiArea
import api.product.mapping.BookingTime
import app.booking2.BookingConstraints
import com.dormeria.lib.api.v1.models.ApiProduct
import places.MapSegment.ResolvedRideSetting
import kotlinx.datetime.Instant

internal interface BookingValidator {

    suspend fun validate(
        product: ApiProduct,
        stage: BookingStage,
    ): ValidationResult

    /**
     * Each stage keeps the earlier fields: Time has the booking time, Origin adds the origin and
     * Destination adds the destination.
     */
    sealed class BookingStage {

        abstract val bookingTime: BookingTime

        data class TimeStage(
            override val bookingTime: BookingTime,
        ) : BookingStage()

        data class OriginStage(
            override val bookingTime: BookingTime,
            val origin: ResolvedRideSetting.Position,
        ) : BookingStage()

        data class DestinationStage(
            override val bookingTime: BookingTime,
            val origin: ResolvedRideSetting.Position,
            val destination: ResolvedRideSetting.Position,
        ) : BookingStage()
    }

    sealed interface ValidationResult {

        data class Invalid(
            val nextAvailability: Instant?,
            val assistances: List<ApiRideAssistance>,
        ) : ValidationResult

        /**
         * A valid result may still have no area and no constraints.
         */
        data class Valid(
            val area: ApiArea?,
            val constraints: BookingConstraints?,
            val assistances: List<ApiRideAssistance>,
        ) : ValidationResult
    }
}
