/*
 * Validates a booking stage for a product by sending a ride inquiry through RideService and
 * turning the outcome into a validation result or network status. The request includes only the
 * departure and arrival places that the stage has, but it always carries each side's time from the
 * booking time. A response becomes Valid, or Invalid when any payment is pending. Error outcomes
 * are logged before they are returned; warnings and errors are logged only when their level is
 * loggable.
 */
package app.booking3

import api.models.RideInquiryRequest
import app.network.status.NetworkStatus
import api.models.RideInquiryResponse
import api.product.mapping.toProduct
import api.product.mapping.LocationKind
import api.product.mapping.timeForLounge
import response.ApiResult
import app.api2.foldResult
import app.api2.logError
import app.api2.toErrorPayload
import app.booking3.BookingValidator.BookingStage
import app.logging.LogLevel
import app.logging.Logger
import app.network.NetworkError
import com.dormeria.lib.api.v1.models.ApiProduct
import network.RideService
import places.MapSegment.ResolvedRideSetting
import result.Result2
import result.success
import text.UiText
import kotlinx.datetime.Instant
import kotlinx.datetime.toKotlinInstant

class RideInquiryRepository(
    private val rideService: RideService,
) : BookingValidator {
    /**
     * Builds the request from the stage and sends it. Only a received response can give a success.
     * The other four outcomes are built through NetworkError.
     */
    override suspend fun validate(
        product: ApiProduct,
        stage: BookingValidator.BookingStage,
    ): Result2<BookingValidator.ValidationResult, NetworkStatus> {
        // The product id is sent as the ride id.
        val body = buildRequest(
            stage = stage,
            rideId = product.id,
        )
        return rideService
            .inquireRide(body)
            .foldResult(
                { response -> mapResponse(product, response) },
                { failure -> mapFailure(failure) },
                { error -> mapWarning(error) },
                { error -> mapError(error) },
                // A refusal an error handler claimed is told by that handler (the contact support dialog): no message of its own.
                { error ->
                    logError(error) { "Ride inquiry failed" }
                    NetworkError.failure(UiText.EMPTY)
                }
            )
    }

    private fun mapResponse(
        product: ApiProduct,
        response: RideInquiryResponse,
    ): Result2<BookingValidator.ValidationResult, NetworkStatus> {
        // One pending payment is enough to make the whole response Invalid. For example, three
        // payments with only the second one pending still go to toPaymentsPending.
        return if (response.payments.any { it.pendingPayment != null }) {
            success(response.toPaymentsPending())
        } else {
            success(response.toAccepted(product))
        }
    }

    /**
     * The error's payload becomes the failure message when toErrorPayload gives one, and the
     * default failure is used otherwise.
     */
    private fun mapFailure(error: ApiResult.ApiError): Result2<BookingValidator.ValidationResult, NetworkStatus> {
        logError(error) { "Ride inquiry failed" }
        val message = error.toErrorPayload()
        return message
            ?.let { NetworkError.failure(it) }
            ?: NetworkError.defaultFailure()
    }

    private fun mapWarning(
        error: ApiResult.ConnectivityFailure
    ): Result2<BookingValidator.ValidationResult, NetworkStatus> {
        val cause = error.cause
        // Only the logging depends on the level; a connectivity failure is returned either way.
        if (Logger.isLoggable(LogLevel.WARN)) {
            Logger.warn(this@RideInquiryRepository, "Ride inquiry failed", cause)
        }
        return NetworkError.connectivityFailure()
    }

    private fun mapError(error: ApiResult.Completed): Result2<BookingValidator.ValidationResult, NetworkStatus> {
        val cause = error.cause
        if (Logger.isLoggable(LogLevel.ERROR)) {
            Logger.error(this@RideInquiryRepository, "Ride inquiry failed", cause)
        }
        return NetworkError.defaultFailure()
    }

    /**
     * Both the origin and the destination stage take the departure from their origin, and the time
     * stage sends no departure place.
     */
    private fun getDepartureFailure(stage: BookingStage): ResolvedRideSetting? = when (stage) {
        is BookingStage.TimeStage -> null

        is BookingStage.OriginStage -> stage.origin

        is BookingStage.DestinationStage -> stage.origin
    }

    /**
     * Only the destination stage has an arrival place.
     */
    private fun getArrivalFailure(stage: BookingStage): ResolvedRideSetting? = when (stage) {
        is BookingStage.TimeStage -> null

        is BookingStage.OriginStage -> null

        is BookingStage.DestinationStage -> stage.destination
    }

    private fun buildRequest(
        stage: BookingStage,
        rideId: String,
    ): RideInquiryRequest {
        // Lounge times come from the booking time for every stage, so a time stage still sends
        // them alongside otherwise empty places. The fourth, unnamed argument is null.
        return RideInquiryRequest(
            rideId = rideId,
            departure = toPlace(getDepartureFailure(stage), stage.bookingTime.timeForLounge(LocationKind.Departure)?.toKotlinInstant()),
            arrival = toPlace(getArrivalFailure(stage), stage.bookingTime.timeForLounge(LocationKind.Arrival)?.toKotlinInstant()),
            null
        )
    }

    private fun toPlace(
        settings: ResolvedRideSetting?,
        lounge: Instant?,
    ): RideInquiryRequest.Place {
        // With null settings every field is null except lounge. A resolved place has no nearby
        // place and no optional address text.
        return RideInquiryRequest.Place(
            lat = settings?.location?.latitude,
            lng = settings?.location?.longitude,
            name = settings?.locationName,
            nearbyPlace = null,
            railwayStationName = null,
            address = settings?.streetName,
            city = settings?.city,
            addressNumber = settings?.streetNumber,
            zip = settings?.postalCode,
            lounge = lounge,
            optionalAddressText = null
        )
    }

    /**
     * The area comes from the acceptance platform, and the constraints come from
     * toProduct(product).
     */
    private fun RideInquiryResponse.toAccepted(product: ApiProduct): BookingValidator.ValidationResult.Valid =
        BookingValidator.ValidationResult.Valid(
            area = acceptance.platform,
            constraints = toProduct(product),
            assistances = payments.toPayments()
        )

    /**
     * This is reached only from mapResponse when a payment is pending. It keeps the rejection's
     * booking time together with the payments.
     */
    private fun RideInquiryResponse.toPaymentsPending(): BookingValidator.ValidationResult.Invalid =
        BookingValidator.ValidationResult.Invalid(
            rejection.bookingTime,
            payments.toPayments()
        )

    /**
     * Copies the amount, lock reference and payment token of each payment in order; an empty list
     * gives an empty list.
     */
    private fun List<RideInquiryResponse.Payment>.toPayments(): List<ApiRideAssistance> = map {
        ApiRideAssistance(
            amount = it.amount,
            lockReference = it.lockReference,
            paymentToken = it.paymentToken
        )
    }
}
