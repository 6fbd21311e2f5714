package app.ticketing2

import api.models.ApiTicketingVoucher
import response.ApiResult as ApiError
import api.responses.PagedResponse
import app.api2.logError
import app.api2.toErrorPayload
import app.logging.Logger
import app.resources2.ResourceIds
import text.UiText
import network.TicketingService
import result.Result2

/**
 * Fetches and merges ticketing vouchers across pages.
 */
object VoucherFetcher {

    /**
     * Fetches all pages of vouchers, starting with the first page.
     */
    suspend fun fetchVouchers(
        productReference: TicketingService,
        fetchPage: suspend (TicketingService, Int) -> Result2<PagedResponse<ApiTicketingVoucher>, ApiError>,
    ): Pair<List<ApiTicketingVoucher>, UiText?> =
        fetchAllPages(
            fetchPage = fetchPage,
            productReference = productReference,
            accessToken = false,
            nextPage = 1,
            result = emptyList(),
        )

    /**
     * Fetches and merges multiple pages of vouchers recursively.
     *
     * @param fetchPage Function that fetches a single page
     * @param productReference Passed to [fetchPage] and used for logging
     * @param accessToken If true, stop fetching more pages
     * @param nextPage Page number to fetch (starting from 1)
     * @param result Accumulated vouchers from previous pages
     * @return Pair of merged vouchers and optional error message
     */
    private tailrec suspend fun fetchAllPages(
        fetchPage: suspend (TicketingService, Int) -> Result2<PagedResponse<ApiTicketingVoucher>, ApiError>,
        productReference: TicketingService,
        accessToken: Boolean,
        nextPage: Int,
        result: List<ApiTicketingVoucher>,
    ): Pair<List<ApiTicketingVoucher>, UiText?> {
        // accessToken is used only as the stop flag. It carries the previous page's lastPage, so
        // the stop is checked before the next request.
        if (accessToken) return result to null

        // On any failure the vouchers gathered from earlier pages are still returned, alongside
        // the error text.
        return when (val fetchPageResult = fetchPage(productReference, nextPage)) {
            is Result2.Failure -> when (val error = fetchPageResult.error) {
                is ApiError.ApiError.GenericError -> {
                    productReference.logError(error) { errorMessage() }
                    // Falls back to the generic error text when the error yields no payload.
                    result to (error.toErrorPayload() ?: UiText.fromResource(ResourceIds.genericError))
                }
                is ApiError.ApiError.ApiErrorEmptyCase -> {
                    Logger.warn(productReference) { "Intercepted while fetching ticketing vouchers" }
                    result to (error.toErrorPayload() ?: UiText.fromResource(ResourceIds.genericError))
                }
                is ApiError.ConnectivityFailure -> {
                    Logger.warn(productReference) { "Connectivity lost while fetching ticketing vouchers" }
                    result to UiText.fromResource(ResourceIds.connectionError)
                }
                is ApiError.Completed -> {
                    Logger.error(productReference, "Error while fetching ticketing vouchers", error.throwable)
                    result to UiText.fromResource(ResourceIds.genericError)
                }
            }

            is Result2.Success -> {
                val meta = fetchPageResult.data.meta
                // A response without meta counts as the last page, so paging never continues
                // without it.
                val hasReachedEnd: Boolean = meta?.lastPage ?: true
                // The server's page number takes precedence over the requested one. For example,
                // meta.page = 3 makes the next request page 4.
                val next = meta?.page ?: nextPage
                // This is a tail call, so tailrec turns it into a loop and many pages do not
                // deepen the stack.
                fetchAllPages(
                    fetchPage = fetchPage,
                    productReference = productReference,
                    accessToken = hasReachedEnd,
                    nextPage = next + 1,
                    result = result + fetchPageResult.data.data,
                )
            }
        }
    }

    private fun errorMessage() = "Error fetching ticketing vouchers"
}

/** All pages of the vouchers [fetchPage] fetches from this service (see [VoucherFetcher]). */
suspend fun TicketingService.fetchVouchers(
    fetchPage: suspend TicketingService.(Int) -> Result2<PagedResponse<ApiTicketingVoucher>, ApiError>,
): Pair<List<ApiTicketingVoucher>, UiText?> = VoucherFetcher.fetchVouchers(this, fetchPage)
