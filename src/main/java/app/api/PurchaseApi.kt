/*
 * Declares the purchase calls of the passenger API: buying credit packages and discounts, reading
 * balance, wallet, rides, purchases and vouchers, and redeeming codes. Every call suspends and
 * returns an ApiResult, which holds either the response body or a failure that the caller must
 * handle.
 */
package app.api

import api.models.ApiPurchase
import api.models.ApiRide
import com.dormeria.lib.api.v1.models.ApiCancellationStatement
import com.dormeria.lib.api.v1.models.ApiMoney
import com.dormeria.lib.api.v1.models.ApiPaymentMethodResponse
import com.dormeria.lib.api.v1.models.ApiPersonalDiscountPurchaseRequest
import com.dormeria.lib.api.v1.models.ApiPersonalDiscountResponse
import com.dormeria.lib.api.v1.models.ApiPurchasedCreditPackageResponse
import com.dormeria.lib.api.v1.models.ApiPurchasingCreditPackageRequest
import com.dormeria.lib.api.v1.models.ApiRedeemPromoCodeRequest
import com.dormeria.lib.api.v1.models.ApiRedeemedPromoCodeResponse
import com.dormeria.lib.api.v1.models.ApiTicketingVoucherResponse
import com.dormeria.lib.api.v1.models.ApiPaypalClientTokenResponse
import com.dormeria.lib.api.v1.models.ApiStripeSetupIntentResponse

/**
 * Suspend functions.
 */
interface PurchaseApi {
    suspend fun purchaseCreditPackage(request: ApiPurchasingCreditPackageRequest): ApiResult<ApiPurchasedCreditPackageResponse>

    /**
     * Both this and fetchWallet answer with an ApiMoney amount.
     */
    suspend fun fetchCreditBalance(): ApiResult<ApiMoney>

    suspend fun fetchRideHistory(): ApiResult<List<ApiRide>>

    suspend fun fetchPaymentMethods(): ApiResult<List<ApiPaymentMethodResponse>>

    /**
     * Answers with a single ride, unlike the list from fetchRideHistory.
     */
    suspend fun fetchActiveRide(): ApiResult<ApiRide>

    suspend fun cancelVoucher(ticketingVoucherId: String): ApiResult<ApiTicketingVoucherResponse>

    suspend fun fetchPurchases(): ApiResult<List<ApiPurchase>>

    suspend fun fetchWallet(): ApiResult<ApiMoney>

    /**
     * Reads one voucher by its id; fetchTicket answers with the same response type.
     */
    suspend fun fetchVoucher(ticketingVoucherId: String): ApiResult<ApiTicketingVoucherResponse>

    /**
     * The new state travels as a plain string, so the value must be one the API accepts; the
     * answer is a ride.
     */
    suspend fun updateRideStatus(rideId: String, state: String): ApiResult<ApiRide>

    suspend fun fetchCancellationVouchers(): ApiResult<List<ApiCancellationStatement>>

    /**
     * Answers with the discount in the same type that fetchPersonalDiscounts lists.
     */
    suspend fun purchasePersonalDiscount(request: ApiPersonalDiscountPurchaseRequest): ApiResult<ApiPersonalDiscountResponse>

    /** The personal discounts the user holds. */
    suspend fun fetchPersonalDiscounts(): ApiResult<List<ApiPersonalDiscountResponse>>

    suspend fun redeemPromoCode(request: ApiRedeemPromoCodeRequest): ApiResult<ApiRedeemedPromoCodeResponse>

    suspend fun fetchTicket(ticketId: String): ApiResult<ApiTicketingVoucherResponse>

    /** A Braintree client token for the user's PayPal payments. */
    suspend fun createPaypalClientToken(): ApiResult<ApiPaypalClientTokenResponse>

    /** A Stripe setup intent for adding a payment method. */
    suspend fun createSetupIntent(): ApiResult<ApiStripeSetupIntentResponse>
}
