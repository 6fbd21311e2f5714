/*
 * Builds the data needed to cancel a single ride. It loads the product list once, fetches the ride
 * through Retry.retryWithBackoff, and in the transform step decides whether a cancellation voucher
 * must also be requested. Ride fetch failures become NetworkStatus values through the three
 * private mapping functions, each of which logs first. The cancellation reasons come from the
 * product that matches the ride, so they depend on the product load that runs before any ride
 * request.
 */
package app.velverel

import api.models.CancellationVoucherRequest
import api.models.Ride
import app.api2.Retry
import app.api2.mapAll
import app.api2.logError
import app.api2.toErrorPayload
import app.bootstrap.SuspendAction
import app.transit.schedule.loadProducts
import app.logging.LogLevel
import app.logging.Logger
import app.network.status.NetworkStatus
import cancellation.CancellationVoucher
import cancellation.VoucherLookupResult
import com.dormeria.lib.api.v1.models.ApiProduct
import network.RideService
import response.ApiResult
import result.Result2
import result.success

internal class CancelRideInitialDataLoader(
    private val rideService: RideService,
    private val getAllProductsAction: SuspendAction,
    private val getCancellationVoucherAction: GetCancellationVoucherAction,
) : CancelRideSource {

    /**
     * Both the first attempt and any retry go through this one function, so a successful ride
     * passes through unchanged and each failure kind maps to its own status.
     */
    private suspend fun fetchRide(rideService: RideService, rideId: String): Result2<Ride, NetworkStatus> =
        rideService.getRide(rideId = rideId).mapAll(
            onSuccess = ::identityRide,
            onApiError = { mapLoadFailure(rideService, rideId, it) },
            onConnectivityError = { mapConnectivityFailure(rideService, it) },
            onGenericError = { mapUnexpectedFailure(rideService, it) },
        )

    private fun findCancellationStatements(
        ride: Ride,
        products: List<ApiProduct>,
    ): List<CancellationVoucher> {
        // Only the first product whose id equals the ride's productId and whose settings are
        // enabled counts; a disabled match or no match gives null, which turns into an empty
        // reason list.
        val product = products.firstOrNull { it.id == ride.productId && it.settings.enabled }

        // Keeps only statements suitable for single rides and maps each to a CancellationVoucher
        // built from its id and title; for example, three statements with one unsuitable give two
        // reasons.
        return product?.cancellationStatements
            ?.filter { it.suitableForSingleRides }
            .orEmpty()
            .map { CancellationVoucher(id = it.id, description = it.title) }
    }

    override suspend fun loadInitialData(rideId: String): Result2<CancelRideSource.CancelRideInitialData, NetworkStatus> {
        // A failed product load does not stop cancellation: it becomes an empty list, and the
        // result then carries no reasons.
        val getAllProductsResult = getAllProductsAction.loadProducts()
        val products: List<ApiProduct> = when (getAllProductsResult) {
            is Result2.Success -> getAllProductsResult.data
            is Result2.Failure -> emptyList()
        }

        // Products are loaded before this call, so every ride attempt reuses the same list;
        // onFailure gives NetworkStatus.genericError() as the status for Retry's own failure path.
        return Retry.retryWithBackoff(
            initial = { fetchRide(rideService, rideId) },
            retry = { fetchRide(rideService, rideId) },
            transform = { rideResult ->
                when (rideResult) {
                    is Result2.Failure -> rideResult
                    is Result2.Success -> {
                        val ride = rideResult.data
                        // When no voucher is needed, the result carries
                        // VoucherLookupResult.NotRequired and no voucher request is made.
                        if (!ride.requiresCancellationVoucher()) {
                            success(
                                CancelRideSource.CancelRideInitialData(
                                    VoucherLookupResult.NotRequired,
                                    findCancellationStatements(ride, products),
                                ),
                            )
                        } else {
                            // The request body uses ride.id from the fetched ride, while the path
                            // uses the rideId passed in.
                            val voucherResult = getCancellationVoucherAction.loadCancellationVoucher(
                                rideId,
                                CancellationVoucherRequest(ride.id),
                            )
                            // A voucher failure is returned as is, so its NetworkStatus reaches
                            // the caller in place of any ride data.
                            when (voucherResult) {
                                is Result2.Failure -> voucherResult
                                is Result2.Success -> Result2.Success(
                                    CancelRideSource.CancelRideInitialData(
                                        voucherResult.data,
                                        findCancellationStatements(ride, products),
                                    ),
                                )
                            }
                        }
                    }
                }
            },
            onFailure = { NetworkStatus.genericError() },
        )
    }

    private fun identityRide(ride: Ride): Ride = ride

    private fun mapLoadFailure(rideService: RideService, rideId: String, error: ApiResult.ApiError): NetworkStatus {
        rideService.logError(error) { "error when loading rideId: $rideId" }
        // An error without a payload maps to NetworkStatus.Unknown; otherwise the payload is
        // wrapped in NetworkStatus.Known.
        return error.toErrorPayload()?.let(NetworkStatus::Known) ?: NetworkStatus.Unknown
    }

    private fun mapConnectivityFailure(rideService: RideService, failure: ApiResult.ConnectivityFailure): NetworkStatus {
        // The level check skips building the warning when WARN logging is off; the status returned
        // is Connectivity either way.
        if (Logger.isLoggable(LogLevel.WARN)) {
            Logger.warn(rideService, "Connectivity error. Failed to fetch ride", failure.throwable)
        }
        return NetworkStatus.Connectivity
    }

    private fun mapUnexpectedFailure(rideService: RideService, failure: ApiResult.Completed): NetworkStatus {
        if (Logger.isLoggable(LogLevel.ERROR)) {
            Logger.error(rideService, "Failed to fetch ride", failure.throwable)
        }
        return NetworkStatus.Unknown
    }
}
