/*
 * Builds the list of booked ride series by walking the service page by page. fetch hands
 * getNextPageResult to paginateEldeZo through collectPagesFrom. Each page call first loads the
 * bootstrap products, then requests the page and maps its fare quotes against those products. The
 * loop keeps a running list between calls and stops at the first page flagged last or at the first
 * failure. Each service error is logged and turned into a failure carrying a user-facing message
 * or null.
 */
package app.galvovo

import api.models.FareQuote
import app.api2.logError
import app.api2.toErrorPayload
import response.ApiResult
import app.apiresult.meta
import app.bootstrap2.SessionManager
import app.logging.LogLevel
import app.logging.Logger
import app.resources2.R
import app.eldezo.EldeZoBooking
import text.UiText
import com.dormeria.lib.api.v1.models.ApiProduct
import network.EldeZoService
import result.Result2

/**
 * Fetches and paginates ride series from [EldeZoService]. Maps [FareQuote] lists to
 * [EldeZoBooking] domain models, attaching the resolved [ApiProduct] and the filter built
 * from each [FareQuote], then accumulates pages until the last page is reached. If a later page
 * fails, the pages fetched so far are returned.
 */
class EldeZoPager(
    private val eldeZoService: EldeZoService,
    private val bootstrapRepository: SessionManager,
) : SeriesBookingsAction {

    /**
     * Loops rather than recursing: each success appends its bookings and moves to the next page,
     * and the returns below are the only exits. For example, if page 1 gives 3 bookings and page 2
     * fails, the caller gets Success with those 3.
     */
    private suspend fun paginateEldeZo(
        nextEldeZo: suspend (Int) -> EldeZoResult,
        pageNumber: Int,
        existingItems: List<EldeZoBooking>,
    ): SeriesBookingsAction.SeriesBookingsResult {
        var currentPage = pageNumber
        var accumulated = existingItems

        while (true) {
            val result = nextEldeZo(currentPage)
            when (result) {
                is EldeZoResult.EldeZoSuccess -> {
                    // The last page's bookings go into the returned list rather than being stored,
                    // since the loop ends here.
                    if (result.isLastPage) {
                        return SeriesBookingsAction.SeriesBookingsResult.Success(accumulated + result.eldeZo)
                    }
                    accumulated = accumulated + result.eldeZo
                    currentPage++
                }

                is EldeZoResult.EldeZoFailure -> {
                    if (accumulated.isNotEmpty()) {
                        // Keep the pages fetched so far and drop the error.
                        return SeriesBookingsAction.SeriesBookingsResult.Success(accumulated)
                    }
                    // Nothing has been fetched yet, so the failure's message, which may be null,
                    // goes to the caller.
                    return SeriesBookingsAction.SeriesBookingsResult.Failure(result.message)
                }

                else -> {
                    // Any other result kind ends paging with the generic error string.
                    return SeriesBookingsAction.SeriesBookingsResult.Failure(
                        UiText.fromResId(R.string.error_generic)
                    )
                }
            }
        }
    }

    /**
     * Async data fetching for a page of ride series
     */
    private suspend fun getNextPageResult(
        page: Int,
    ): EldeZoResult {
        // Products are loaded again before every page, so the mapping uses the bootstrap as it is
        // now. A bootstrap failure returns before the service is called.
        val products = when (val bootstrapResult = bootstrapRepository.fetchBootstrap()) {
            is SessionManager.BootstrapResult.Success -> bootstrapResult.bootstrap.products

            is SessionManager.BootstrapResult.Failure -> {
                return bootstrapResult.toResultStatus()
            }
        }

        val result = eldeZoService.fetchEldeZo(page)

        return when (result) {
            is Result2.Success -> {
                // Without meta, the page counts as the last one below, so paging stops after it.
                if (result.meta == null) {
                    // The level check means the message, which contains the whole result, is only
                    // built when warnings are enabled.
                    if (Logger.isEnabled(LogLevel.WARN)) {
                        Logger.warn(
                            this,
                            "The result is missing meta data. result: $result",
                            null
                        )
                    }
                }
                val eldeZo = mapToEldeZo(result.data.fareQuotes, products)
                EldeZoResult.EldeZoSuccess(
                    eldeZo = eldeZo,
                    isLastPage = result.meta?.lastPage ?: true,
                )
            }

            is Result2.Failure -> {
                // Each error kind gets its own message: the API error's payload, a connection
                // error string, or null for a call that completed but failed.
                when (val error = result.error) {
                    is ApiResult.ApiError -> {
                        logError(error) { "Failed to fetch ride series list" }
                        EldeZoResult.EldeZoFailure(error.toErrorPayload())
                    }

                    is ApiResult.ConnectivityFailure -> {
                        if (Logger.isEnabled(LogLevel.WARN)) {
                            Logger.warn(this, "Connectivity error. Failed to fetch ride series list", error.cause)
                        }
                        EldeZoResult.EldeZoFailure(
                            UiText.fromResId(R.string.stories_connectionError_body)
                        )
                    }

                    is ApiResult.Completed -> {
                        if (Logger.isEnabled(LogLevel.ERROR)) {
                            Logger.error(this, "Failed to fetch ride series list", error.cause)
                        }
                        EldeZoResult.EldeZoFailure(null)
                    }
                }
            }
        }
    }

    /**
     * Does the same as paginateEldeZo, with the arguments in a different order.
     */
    private suspend fun collectPagesFrom(
        startPage: Int,
        initialPages: List<EldeZoBooking>,
        fetchPage: suspend (Int) -> EldeZoResult,
    ): SeriesBookingsAction.SeriesBookingsResult = paginateEldeZo(fetchPage, startPage, initialPages)

    private fun mapToEldeZo(
        fareQuotes: List<FareQuote>,
        products: List<ApiProduct>,
    ): List<EldeZoBooking> {
        // Each quote must hold a ride with the quote's seriesId, or first throws and the whole fetch
        // fails. A series whose product is no longer among the bootstrap products is left out.
        return fareQuotes.mapNotNull { fareQuote ->
            val ride = fareQuote.rides.first { it.seriesId == fareQuote.seriesId }
            // Products are matched by id, with a linear search for each quote.
            val product = products.firstOrNull { it.id == ride.productId } ?: return@mapNotNull null
            EldeZoBooking(
                seriesId = fareQuote.seriesId,
                origin = fareQuote.origin,
                destination = fareQuote.destination,
                additionalDates = ride.additionalDates,
                product = product,
                moreOptions = fareQuote.buildFilters(),
            )
        }
    }

    /**
     * Pages are numbered from 1, and the run starts with no bookings.
     */
    override suspend fun fetch(): SeriesBookingsAction.SeriesBookingsResult = collectPagesFrom(
        startPage = 1,
        initialPages = emptyList(),
        fetchPage = ::getNextPageResult,
    )
}
