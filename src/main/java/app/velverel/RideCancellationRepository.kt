/*
 * Loads what is needed to cancel the rides of one EldeZo id: the cancellable rides, a voucher
 * result for each ride, and the cancellation reasons of the rides' product.
 * loadCancelSeriesInitialData hands fetchCancellableRides to Retry.retryWithBackoff as both the
 * initial and the retry call. Its transform then runs fetchVouchers and the product load
 * concurrently and feeds the products to findCancellationStatements. A failed ride fetch keeps its
 * mapped NetworkStatus, and an empty ride list or a missing voucher result becomes a cancel
 * failure, but a failed product load only leaves the reasons empty.
 */
package app.velverel

import api.models.CancellationVoucherRequest
import api.models.FareQuote.Ride
import app.api2.Retry
import app.api2.logError
import app.api2.mapAll
import app.api2.toErrorPayload
import app.bootstrap.SuspendAction
import app.transit.schedule.loadProducts
import app.logging.Logger
import app.network.status.NetworkStatus
import cancellation.CancellationVoucher
import cancellation.RideVoucher
import cancellation.VoucherLookupResult
import com.dormeria.lib.api.v1.models.ApiProduct
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import network.EldeZoService
import result.Result2
import result.failure
import result.getOrNull
import result.success

internal class RideCancellationRepository(
    private val eldeZoService: EldeZoService,
    private val getAllProductsAction: SuspendAction,
    private val getCancellationVoucherAction: GetCancellationVoucherAction,
) : CancelEldeZoInitialSource {
    /**
     * Takes the first product whose id matches and whose settings are enabled. It keeps only the
     * statements marked suitableForEldeZo and maps them to vouchers by id and title. A matching
     * but disabled product, no match at all, or null statements each give an empty list.
     */
    private fun findCancellationStatements(
        products: List<ApiProduct>,
        productId: String,
    ): List<CancellationVoucher> {
        val cancellationStatements =
            products
                .firstOrNull { it.id == productId && it.settings.enabled }
                ?.cancellationStatements
                ?.filter { it.suitableForEldeZo }
                ?: emptyList()
        return cancellationStatements.map { CancellationVoucher(id = it.id, description = it.title) }
    }

    /**
     * Keeps only rides marked isCancellable and logs each error kind before mapping it. API errors
     * become Known with the error payload, or Unknown when toErrorPayload returns null.
     * Connectivity errors become Connectivity, and generic errors become Unknown.
     */
    private suspend fun fetchCancellableRides(eldeZoId: String): Result2<List<Ride>, NetworkStatus> {
        return eldeZoService
            .getRides(eldeZoId = eldeZoId)
            .mapAll(
                onSuccess = { fareQuote -> fareQuote.rides.filter { it.isCancellable } },
                onApiError = { cause ->
                    logError(cause) { "Failed to get cancellable rides" }
                    cause.toErrorPayload()?.let { NetworkStatus.Known(errorMessage = it) }
                        ?: NetworkStatus.Unknown
                },
                onConnectivityError = { cause ->
                    Logger.error(tag = this@RideCancellationRepository, throwable = cause.throwable) {
                        "Failed to get cancellable rides due to connectivity issues"
                    }
                    NetworkStatus.Connectivity
                },
                onGenericError = { cause ->
                    Logger.error(tag = this@RideCancellationRepository, throwable = cause.throwable) {
                        "Failed to get cancellable rides"
                    }
                    NetworkStatus.Unknown
                },
            )
    }

    /**
     * Starts one async lookup per ride inside coroutineScope, so the lookups run concurrently and
     * the function returns only after all of them finish.
     */
    private suspend fun fetchVouchers(rides: List<Ride>): List<RideVoucher>? {
        return coroutineScope {
            val vouchers =
                rides
                    .map { ride ->
                        async {
                            val voucherResult: Result2<VoucherLookupResult, NetworkStatus> =
                                if (!ride.isVoucherEligible) {
                                    // Rides that are not voucher eligible skip the network call
                                    // and count as a successful NotEligible result.
                                    success(VoucherLookupResult.NotEligible)
                                } else {
                                    getCancellationVoucherAction.invoke(
                                        rideId = ride.rideId,
                                        request =
                                            CancellationVoucherRequest(bookingId = ride.bookingId),
                                    )
                                }
                            // A failed lookup yields a null entry here instead of throwing, so one
                            // bad ride does not cancel its siblings.
                            voucherResult.getOrNull()?.let { result ->
                                RideVoucher(
                                    rideId = ride.rideId,
                                    voucherLookup = result,
                                )
                            }
                        }
                    }
                    .awaitAll()
            // Any ride without a voucher result makes the whole lookup fail
            try {
                // For example, with three rides whose second lookup failed, requireNoNulls throws
                // and the whole result becomes null rather than a two-element list.
                vouchers.requireNoNulls()
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }

    override suspend fun loadCancelSeriesInitialData(eldeZoId: String): Result2<CancelEldeZoInitialSource.CancelEldeZoInitialData, NetworkStatus> =
        Retry.retryWithBackoff(
            initial = { fetchCancellableRides(eldeZoId) },
            retry = { fetchCancellableRides(eldeZoId) },
            transform = { result ->
                coroutineScope {
                    // Failures from the ride fetch pass through with their error unchanged.
                    when (result) {
                        is Result2.Failure -> failure(result.error)
                        is Result2.Success -> {
                            val rides = result.data
                            // An empty list is treated as a cancel failure, not as empty data,
                            // which also keeps rides.first() below from throwing.
                            if (rides.isEmpty()) {
                                Logger.error(tag = this) { "Unexpected: No cancellable rides found!" }
                                NetworkStatus.FACTORY.cancelFailure()
                            } else {
                                // Both deferreds are started before either is awaited, so the
                                // voucher lookups and the product load overlap.
                                val vouchers: Deferred<List<RideVoucher>?> =
                                    async {
                                        fetchVouchers(rides = rides)
                                    }
                                val products: Deferred<List<ApiProduct>> =
                                    async {
                                        // A failed product load degrades to an empty list, so the
                                        // screen still loads with no cancellation reasons.
                                        when (val productsResult = getAllProductsAction.loadProducts()) {
                                            is Result2.Failure -> emptyList()
                                            is Result2.Success -> productsResult.data
                                        }
                                    }
                                // The early return exits only the coroutineScope lambda, and
                                // coroutineScope still waits for the products child to finish.
                                val vouchersNotNull =
                                    vouchers.await()
                                        ?: return@coroutineScope NetworkStatus.FACTORY
                                            .cancelFailure()
                                val productsNotNull = products.await()
                                // Cancellation reasons are looked up using the first ride's
                                // productId only.
                                success(
                                    CancelEldeZoInitialSource.CancelEldeZoInitialData(
                                        cancellationInfoList = vouchersNotNull,
                                        cancellationReasons =
                                            findCancellationStatements(
                                                products = productsNotNull,
                                                productId = rides.first().productId,
                                            ),
                                    )
                                )
                            }
                        }
                    }
                }
            },
            onFailure = { NetworkStatus.FACTORY.cancelFailure() },
        )
}
