package app.api

import com.dormeria.lib.api.v1.models.ApiRenewTicketingVoucherRequest
import com.dormeria.lib.api.v1.models.ApiTicketingVoucherResponse

interface TicketingApi {

    /**
     * The String argument precedes the request body.
     */
    suspend fun renewTicketingVoucher(voucherId: String, request: ApiRenewTicketingVoucherRequest): ApiResult<ApiTicketingVoucherResponse>

    /** Buys the ticketing product [productId] as [request] says; the answer is the voucher bought. */
    @Suppress("DEPRECATION")
    suspend fun purchaseTicketingProduct(productId: String, request: com.dormeria.lib.api.v1.models.ApiPurchaseTicketingProductRequest): ApiResult<api.models.ApiTicketingVoucher>
}
