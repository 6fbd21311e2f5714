/*
 * Loads every page of purchasable ticketing products matching a query and converts them to product
 * models. Each request sends the given fields flattened by ProductPrices.toPriceMap, and pages are
 * fetched one after another from page 1 until one reports it is last or a request fails.
 * getNextPageResult turns one response into a TicketingResult, and collectPages folds these into
 * the final Result, keeping products already loaded when a later page fails. The timeProvider is
 * used only to build each product's attribute fields.
 */
package app.ticketing

import api.models.ProductKind
import api.models.TicketingProductDto
import api.responses.PagedResponse
import app.api2.logError
import app.api2.toErrorPayload
import app.logging.LogLevel
import app.logging.Logger
import app.logging.logWarn
import app.resources2.ResourceIds
import app.ticketing.TicketingProductsSource.Result
import app.time.TimeProvider2
import payment.Money
import network.TicketingService
import product.ProductField
import product.ProductField.FieldUsage
import product.TicketingProductModel
import product.TicketingProductModel.ProductPriceType
import response.ApiResult
import response.meta
import result.Result2
import text.UiText

internal class TicketingProductRepository(
    private val timeProvider: TimeProvider2,
    private val ticketingService: TicketingService,
) : TicketingProductsSource {

    /**
     * Starts at page 1 with nothing accumulated; fields go unchanged into every page request.
     */
    override suspend fun loadProducts(query: String, fields: List<ProductField>): Result =
        collectPagesWith(
            page = 1,
            query = query,
            accumulated = emptyList(),
            fields = fields,
            fetch = ::getNextPageResult,
        )

    private suspend fun requestProducts(
        query: String,
        page: Int,
        fields: List<ProductField>,
    ) =
        ticketingService.getProducts(
            kind = ProductKind.PURCHASABLE,
            query = query,
            productEntity = ProductPrices.toPriceMap(fields),
            page = page,
        )

    private suspend fun getNextPageResult(
        page: Int,
        query: String,
        fields: List<ProductField>,
    ): TicketingResult {
        val result = requestProducts(query, page, fields)
        if (result is Result2.Success<PagedResponse<TicketingProductDto>>) {
            val products = result.data.data.map { it.toProduct() }
            // Missing paging metadata counts as the last page, so such a response ends paging
            // after that page.
            val isLast = result.meta()?.lastPage ?: true
            return TicketingResult.Success(products, isLast)
        }
        // This cast requires every non-success result to be a Failure; any other type throws
        // ClassCastException.
        val error = (result as Result2.Failure<ApiResult>).error
        return when (error) {
            is ApiResult.ApiError.GenericError -> {
                // Only GenericError is logged as an error; for both API error kinds an unreadable
                // payload falls back to the generic error text.
                logError(error, ::productLoadError)
                TicketingResult.Error(
                    error.toErrorPayload() ?: UiText.fromResource(ResourceIds.genericError)
                )
            }

            is ApiResult.ApiError.ApiErrorEmptyCase ->
                TicketingResult.Error(
                    error.toErrorPayload() ?: UiText.fromResource(ResourceIds.genericError)
                )

            is ApiResult.ConnectivityFailure -> {
                // Connectivity failures get their own message text, while the remaining Completed
                // case uses the generic one.
                logWarn(error.throwable)
                TicketingResult.Error(UiText.fromResource(ResourceIds.connectivityError))
            }

            is ApiResult.Completed -> {
                logWarn(error.throwable)
                TicketingResult.Error(UiText.fromResource(ResourceIds.genericError))
            }
        }
    }

    private fun productLoadError() = "error loading ticketing shop products"

    /**
     * Only reorders the arguments for collectPages, the tailrec function that does the paging.
     */
    private suspend fun collectPagesWith(
        page: Int,
        query: String,
        accumulated: List<TicketingProductModel>,
        fields: List<ProductField>,
        fetch: suspend (Int, String, List<ProductField>) -> TicketingResult,
    ): Result = collectPages(fetch, query, fields, page, accumulated)

    // A failing page still yields the products of the pages loaded before it.
    private suspend tailrec fun collectPages(
        fetch: suspend (Int, String, List<ProductField>) -> TicketingResult,
        query: String,
        fields: List<ProductField>,
        page: Int,
        accumulated: List<TicketingProductModel>,
    ): Result = when (val result = fetch(page, query, fields)) {
        is TicketingResult.Success ->
            if (result.lastPage) {
                Result.Success(accumulated + result.ticketingProducts)
            } else {
                // As a tail call this runs as a loop; each step appends the page's products, e.g.
                // pages of 10, 10 and 4 products with the third marked last give 24 products after
                // three fetches.
                collectPages(
                    fetch,
                    query,
                    fields,
                    page + 1,
                    accumulated + result.ticketingProducts,
                )
            }

        is TicketingResult.Error ->
            if (accumulated.isNotEmpty()) {
                // The failing page's message is not passed on in this case.
                Result.Success(accumulated)
            } else {
                // Reached when page 1 fails, and also when every page before the failing one
                // returned no products.
                Result.Error(result.message)
            }
    }

    /**
     * Purchase and redemption attributes go through the same factory with different usages;
     * unsupported ones are dropped, so either list may be shorter than the DTO's.
     */
    private fun TicketingProductDto.toProduct(): TicketingProductModel {
        // A product without a price keeps a null price; otherwise amount and currency become
        // Money.
        val price = price?.let { Money(it.amount, it.currency) }
        return TicketingProductModel(
            id = id,
            name = name,
            code = code,
            description = description,
            isRefundable = isRefundable,
            validFrom = validFrom,
            validUntil = validUntil,
            priceType = priceType.toPriceType(),
            price = price,
            purchaseAttributes = purchaseAttributes
                .mapNotNull { attr ->
                    ShopAttributeFactory.create(
                        attr,
                        FieldUsage.PURCHASE,
                        timeProvider
                    )
                },
            redemptionAttributes = redemptionAttributes
                .mapNotNull { attr ->
                    ShopAttributeFactory.create(
                        attr,
                        FieldUsage.REDEMPTION,
                        timeProvider
                    )
                },
        )
    }

    /**
     * An unsupported price type is logged at error level with the enum value as tag and yields a
     * null price type.
     */
    private fun TicketingProductDto.PriceType.toPriceType(): ProductPriceType? =
        when (this) {
            TicketingProductDto.PriceType.EXACT -> ProductPriceType.EXACT
            TicketingProductDto.PriceType.MIN -> ProductPriceType.MIN
            TicketingProductDto.PriceType.UNSUPPORTED -> {
                if (Logger.isEnabled(LogLevel.ERROR)) Logger.error(this, "Unsupported price type encountered for ticketing product: $this")
                null
            }
        }
}
