/*
 * Loads one page of booked rides for a filter and turns each ride into a RideBooking with its own
 * set of options. It first reads the bootstrap product list, then fetches the ride page, then
 * checks for a current ride, and buildPage maps the rides using all three. A failure at either
 * fetch ends the load with a Failure result, so no partial page is built.
 */
package app.galvovo

import api.models.ApiRideFilterType
import api.models.CancellationReason
import api.responses.BookedRide as Ride
import api.models.RideState
import api.product.mapping.toPaymentMethod
import response.ApiResult
import api.responses.RideResponse
import api.responses.meta
import app.api2.logError
import app.api2.toErrorPayload
import app.bootstrap2.SessionManager as BootstrapRepository
import app.logging.LogLevel
import app.logging.Logger
import app.eldezo.RideBooking
import app.eldezo.BookingOption
import app.eldezo.BookingTicket
import app.resources2.ResourceIds
import text.UiText
import kotlinx.datetime.Instant as Instant2
import app.time.TimeSourceHolder
import com.dormeria.lib.api.v1.models.ApiProduct
import kotlin.time.Duration.Companion.days
import network.RideService
import result.Result2
import ride.CurrentRideAction

class BookingsPageLoader(
    private val rideService: RideService,
    private val bootstrapRepository: BootstrapRepository,
    private val getCurrentRideAction: CurrentRideAction,
    private val bookingValidator: ReBookingValidator
) : RideBookingSource {
    override suspend fun invoke(page: Int, filterType: ApiRideFilterType): RideBookingSource.LoadResult {
        // Products are needed to match each ride's productId, so a bootstrap failure stops the
        // load before any ride request is made.
        val products = when (val result = bootstrapRepository.fetchBootstrap()) {
            is BootstrapRepository.BootstrapResult.Failure -> return result.toFailure()
            is BootstrapRepository.BootstrapResult.Success -> result.bootstrap.products
        }

        when (val result = rideService.fetchRides(filterType, page)) {
            is Result2.Failure -> {
                val apiError = result.error
                // Each of the three error kinds logs differently and gives its own Failure
                // payload: the API's error payload, a connectivity message, or no message at all.
                when (apiError) {
                    is ApiResult.ApiError -> {
                        logError(apiError) { "Failed to fetch rides list" }
                        return RideBookingSource.LoadResult.Failure(apiError.toErrorPayload())
                    }

                    is ApiResult.ConnectivityFailure -> {
                        if (Logger.isEnabled(LogLevel.WARN)) {
                            Logger.warn(this, "Connectivity error. Failed to fetch rides list", apiError.cause)
                        }
                        return RideBookingSource.LoadResult.Failure(
                            UiText.fromResource(ResourceIds.connectivityError)
                        )
                    }

                    is ApiResult.Completed -> {
                        if (Logger.isEnabled(LogLevel.ERROR)) {
                            Logger.error(this, "Failed to fetch rides list", apiError.cause)
                        }
                        // A null message leaves the caller with no user-facing text for this
                        // failure.
                        return RideBookingSource.LoadResult.Failure(null)
                    }
                }
            }

            is Result2.Success -> {
                // The current ride is only looked up after a successful fetch; any non-null ride
                // counts as ongoing for every ride on the page.
                val ongoingBooking = getCurrentRideAction.fetch()
                val hasOngoingRide = ongoingBooking != null
                val response = result.data
                val meta = result.meta
                if (meta == null) {
                    if (Logger.isEnabled(LogLevel.WARN)) {
                        Logger.warn(this, "The result is missing meta data. result: $result", null)
                    }
                }
                // Missing meta makes lastPage true, so paging stops after this page rather than
                // asking for more.
                return buildPage(response, page, products, hasOngoingRide, meta?.lastPage ?: true, filterType)
            }
        }
    }

    private fun buildPage(
        response: RideResponse,
        page: Int,
        products: List<ApiProduct>,
        hasOngoingRide: Boolean,
        lastPage: Boolean,
        filterType: ApiRideFilterType,
    ): RideBookingSource.LoadResult.Success {
        return RideBookingSource.LoadResult.Success(
            galvoVo = response.rides.mapNotNull { ride ->
                val product = products.firstOrNull { it.id == ride.productId } ?: return@mapNotNull null
                // The public transport ticket reminder is shown only on the ACTIVE filter, even
                // when the ride's own flag is set.
                RideBooking(
                    rideId = ride.id,
                    eldeZoId = ride.eldeZoId,
                    pickup = ride.pickup,
                    origin = ride.origin,
                    destination = ride.destination,
                    payment = ride.toPaymentMethod(),
                    product = product,
                    moreOptions = ride.collectFilters(hasOngoingRide, product, products),
                    cancelledBy = ride.cancellationReason(),
                    showPublicTransportTicketRequiredReminder = filterType == ApiRideFilterType.ACTIVE
                            && ride.showPublicTransportTicketRequiredReminder
                )
            },
            page = page,
            isLastPage = lastPage
        )
    }

    /**
     * Options are chosen in stages: the product check can empty the whole set, the ongoing-ride
     * check gates ride, receipt, edit and skip actions, and note, series and cancel actions are
     * added regardless of an ongoing ride.
     */
    private fun Ride.collectFilters(
        hasOngoingRide: Boolean,
        product: ApiProduct,
        products: List<ApiProduct>,
    ): Set<BookingOption> {
        return buildSet {
            // Returning from inside buildSet drops anything added so far. A ride whose own product
            // no longer has its station (ProductBookingFilter) gets no actions at all.
            if (!isBookableForProducts(products)) return emptySet()
            // While any ride is ongoing, the Ride action reaches this ride's set only through the
            // isCancellable check at the end.
            if (!hasOngoingRide) {
                val rideDetails = BookingOption.Action.Ride(id)
                val printEmbark = BookingOption.Action.Receipt(BookingTicket.Single(id))
                addAll(setOfNotNull(rideDetails, printEmbark))

                // Edit and Skip are offered only when the ride's product can be booked ad hoc or
                // in advance.
                if (product.adHocBookable || product.prebookable) {
                    val rideRebook = BookingOption.Action.Edit(id)
                    // The ride a week later is offered only when an endpoint time passes isOlderThanWeek.
                    val rideTrack = BookingOption.Action.Skip(id).takeIf { hasOldEndpoint() }
                    addAll(setOfNotNull(rideRebook, rideTrack))
                }
            }

            val note = note?.let { BookingOption.Action.Url(it) }
            addAll(setOfNotNull(note))

            val eldeZo = eldeZoId?.let { BookingOption.SeriesAction.Series(it) }
            addAll(setOfNotNull(eldeZo))

            // When no ride is ongoing, Ride(id) was already added above, so this line only matters
            // for the ongoing case.
            if (isCancellable) add(BookingOption.Action.Ride(id))
        }
    }

    /**
     * An operator cancellation reason wins over the state, so an operator-cancelled ride is
     * OPERATOR and any other cancelled ride is UNKNOWN; rides not cancelled get null.
     */
    private fun Ride.cancellationReason(): RideBooking.CancelledBy? {
        return when {
            cancellationReason == CancellationReason.OPERATOR_CANCELLED -> RideBooking.CancelledBy.OPERATOR
            state == RideState.CANCELLED -> RideBooking.CancelledBy.UNKNOWN
            else -> null
        }
    }

    /**
     * An empty product list returns true, so no ride loses its actions here; otherwise the result
     * is false as soon as a product with the ride's productId is relevant to it per
     * bookingValidator.
     */
    private fun Ride.isBookableForProducts(products: List<ApiProduct>): Boolean {
        if (products.isEmpty()) return true
        return products.none { product ->
            product.id == productId && bookingValidator.isRelevantTo(this, product)
        }
    }

    private fun Ride.hasOldEndpoint(): Boolean {
        return origin.time.isOlderThanWeek() || destination.time.isOlderThanWeek()
    }

    /**
     * True only for a non-null instant after now minus 7 days: an endpoint 3 days before now gives
     * true, one 8 days before gives false, and null gives false.
     */
    private fun Instant2?.isOlderThanWeek(): Boolean {
        return this != null && this > TimeSourceHolder.now() - 7.days
    }
}
