/*
 * Implements ApiService by mapping each endpoint to an HTTP method, a path under /api/passenger, a
 * type to read the response as, and an optional request body. Most methods go through call, which
 * hands these to the authenticated HTTP client and converts its outcome with toApiResult. List
 * responses get their type from the private listOf. A few methods reuse another method, or the
 * client's own updateUser, instead of making a direct call.
 */
package network

import api.models.ApiPurchase
import api.models.ApiRide
import app.api.ApiResult
import app.api.ApiService
import app.api.toApiResult
import app.payment2.PaymentMethod
import com.dormeria.lib.api.v1.models.ApiAuthenticatedUserResponse
import com.dormeria.lib.api.v1.models.ApiPaypalClientTokenResponse
import com.dormeria.lib.api.v1.models.ApiCancellationStatement
import com.dormeria.lib.api.v1.models.ApiCaptchaRequest
import com.dormeria.lib.api.v1.models.ApiClientChallengeRequest
import com.dormeria.lib.api.v1.models.ApiClientInfoResponse
import com.dormeria.lib.api.v1.models.ApiDeviceRequest
import com.dormeria.lib.api.v1.models.ApiDeviceResponse
import com.dormeria.lib.api.v1.models.ApiDoorStateChangeRequest
import com.dormeria.lib.api.v1.models.ApiMoney
import com.dormeria.lib.api.v1.models.ApiPaymentMethodResponse
import com.dormeria.lib.api.v1.models.ApiPersonalDiscountPurchaseRequest
import com.dormeria.lib.api.v1.models.ApiPersonalDiscountResponse
import com.dormeria.lib.api.v1.models.ApiPhoneVerificationRequest
import com.dormeria.lib.api.v1.models.ApiPhoneVerificationResponse
import com.dormeria.lib.api.v1.models.ApiProviderNotificationSettingsResponse
import com.dormeria.lib.api.v1.models.ApiPurchasedCreditPackageResponse
import com.dormeria.lib.api.v1.models.ApiPurchasingCreditPackageRequest
import com.dormeria.lib.api.v1.models.ApiRedeemPromoCodeRequest
import com.dormeria.lib.api.v1.models.ApiRedeemedPromoCodeResponse
import com.dormeria.lib.api.v1.models.ApiRenewTicketingVoucherRequest
import com.dormeria.lib.api.v1.models.ApiRequestTokenRequest
import com.dormeria.lib.api.v1.models.ApiRequestTokenResponse
import com.dormeria.lib.api.v1.models.ApiSelvaTecAccountRequest
import com.dormeria.lib.api.v1.models.ApiSelvaTecUrlResponse
import com.dormeria.lib.api.v1.models.ApiTicketingVoucherResponse
import com.dormeria.lib.api.v1.models.ApiUpdatePhoneNumberRequest
import com.dormeria.lib.api.v1.models.ApiUpdateUserNotificationSettingsRequest
import com.dormeria.lib.api.v1.models.ApiUpdateUserRequest
import com.dormeria.lib.api.v1.models.ApiUserFlagsRequest
import com.dormeria.lib.api.v1.models.ApiUserNotificationSettingsResponse
import com.squareup.moshi.Types
import java.lang.reflect.Type

/** The app's [ApiService]: its calls go through the API client [client], with the client's token and error handlers. */
fun createApiService(client: BaseService): ApiService = ApiServiceClient(client as AuthenticatedHttpClient)

/**
 * Private, so this ApiService is reachable only through createApiService. The cast there means the
 * client passed in must be an AuthenticatedHttpClient, or it throws ClassCastException.
 */
private class ApiServiceClient(private val client: AuthenticatedHttpClient) : ApiService {
    // type is the type the response is parsed as: a class, a List type from listOf, or null for
    // calls returning Unit. T must match it, as nothing here checks that.
    private suspend fun <T : Any> call(method: String, path: String, type: Type?, body: Any? = null): ApiResult<T> =
        client.call<T>(method, path, type, body).toApiResult()

    // Shadows Kotlin's listOf inside this class: listOf(ApiRide::class.java) gives the
    // parameterized type List<ApiRide>, which Moshi needs to read a JSON array of rides.
    private fun listOf(type: Type): Type = Types.newParameterizedType(List::class.java, type)

    // Responds with the whole updated user, like fetchCurrentUser.
    override suspend fun updatePhoneNumber(request: ApiUpdatePhoneNumberRequest): ApiResult<ApiAuthenticatedUserResponse> =
        call("PATCH", "/api/passenger/user/phone_number", ApiAuthenticatedUserResponse::class.java, request)
    override suspend fun requestToken(request: ApiRequestTokenRequest): ApiResult<ApiRequestTokenResponse> =
        call("POST", "/api/passenger/request_tokens", ApiRequestTokenResponse::class.java, request)
    // Also behind fetchDevices and fetchUser, which send this same GET.
    override suspend fun fetchCurrentUser(): ApiResult<ApiAuthenticatedUserResponse> =
        call("GET", "/api/passenger/user", ApiAuthenticatedUserResponse::class.java)
    // The client's own call: a saved change has the profile's observers read it again.
    override suspend fun updateUser(body: ApiUpdateUserRequest): ApiResult<ApiAuthenticatedUserResponse> = client.updateUser(body).toApiResult()
    // Its caller reads the version of the user it returns.
    override suspend fun fetchDevices(): ApiResult<ApiAuthenticatedUserResponse> = fetchCurrentUser()
    // Posts the flags and reads the full user in return.
    override suspend fun updateUserFlags(request: ApiUserFlagsRequest): ApiResult<ApiAuthenticatedUserResponse> =
        call("POST", "/api/passenger/user/flags", ApiAuthenticatedUserResponse::class.java, request)
    // The challenge id goes into the path; a null type means the response body is not read.
    override suspend fun submitClientChallenge(id: String, request: ApiClientChallengeRequest): ApiResult<Unit> =
        call("POST", "/api/passenger/client_challenges/$id/solution", null, request)
    override suspend fun registerDevice(request: ApiDeviceRequest): ApiResult<ApiDeviceResponse> =
        call("POST", "/api/passenger/devices", ApiDeviceResponse::class.java, request)
    // Same shape as submitClientChallenge, with the captcha id in the path.
    override suspend fun submitCaptcha(id: String, request: ApiCaptchaRequest): ApiResult<Unit> =
        call("POST", "/api/passenger/captchas/$id/solution", null, request)
    // The enum constant's name is lowercased into the query, so a constant FOO_BAR is sent as
    // payment_method_type=foo_bar; the answer is a list.
    override suspend fun fetchByKind(paymentMethod: PaymentMethod): ApiResult<List<ApiPaymentMethodResponse>> =
        call("GET", "/api/passenger/payment_methods?payment_method_type=${paymentMethod.name.lowercase()}", listOf(ApiPaymentMethodResponse::class.java))
    // Only success or failure matters here: the type is null, so the result carries Unit.
    override suspend fun fetchStatus(): ApiResult<Unit> = call("GET", "/api/passenger/user/status", null)
    override suspend fun verifyPhone(request: ApiPhoneVerificationRequest): ApiResult<ApiPhoneVerificationResponse> =
        call("POST", "/api/passenger/phone_verification_requests", ApiPhoneVerificationResponse::class.java, request)
    // This call and the next one both answer with an ApiSelvaTecUrlResponse, one for the customer
    // account and one for a payment method.
    override suspend fun selvaTecAccount(request: ApiSelvaTecAccountRequest): ApiResult<ApiSelvaTecUrlResponse> =
        call("POST", "/api/passenger/selvatec/customer", ApiSelvaTecUrlResponse::class.java, request)
    override suspend fun createSelvaTecPaymentMethod(request: com.dormeria.lib.api.v1.models.ApiCreateSelvaTecPaymentMethodRequest): ApiResult<ApiSelvaTecUrlResponse> =
        call("POST", "/api/passenger/selvatec/payment_method", ApiSelvaTecUrlResponse::class.java, request)

    // doorId fills the segment after rides/ in the path; the response body is not read.
    override suspend fun changeDoorState(doorId: String, doorStateChangeRequest: ApiDoorStateChangeRequest): ApiResult<Unit> =
        call("POST", "/api/passenger/rides/$doorId/vehicle/hardware/door_state_change_request", null, doorStateChangeRequest)

    // A POST without a body, like createSetupIntent below; only the token response is read.
    override suspend fun createPaypalClientToken(): ApiResult<ApiPaypalClientTokenResponse> =
        call("POST", "/api/passenger/selvatec/paypal_client_token", ApiPaypalClientTokenResponse::class.java)
    override suspend fun createSetupIntent(): ApiResult<com.dormeria.lib.api.v1.models.ApiStripeSetupIntentResponse> =
        call("POST", "/api/passenger/payment_methods/setup_intent", com.dormeria.lib.api.v1.models.ApiStripeSetupIntentResponse::class.java)
    // Buying a credit package is a POST to service_credits; the balance below is read from its
    // balance subpath.
    override suspend fun purchaseCreditPackage(request: ApiPurchasingCreditPackageRequest): ApiResult<ApiPurchasedCreditPackageResponse> =
        call("POST", "/api/passenger/service_credits", ApiPurchasedCreditPackageResponse::class.java, request)
    override suspend fun fetchCreditBalance(): ApiResult<ApiMoney> =
        call("GET", "/api/passenger/service_credits/balance", ApiMoney::class.java)
    // Reads a JSON array, so the type comes from listOf; fetchActiveRide reads a single ride from
    // rides/current instead.
    override suspend fun fetchRideHistory(): ApiResult<List<ApiRide>> = call("GET", "/api/passenger/rides", listOf(ApiRide::class.java))
    override suspend fun fetchPaymentMethods(): ApiResult<List<ApiPaymentMethodResponse>> =
        call("GET", "/api/passenger/payment_methods", listOf(ApiPaymentMethodResponse::class.java))
    override suspend fun fetchActiveRide(): ApiResult<ApiRide> = call("GET", "/api/passenger/rides/current", ApiRide::class.java)
    // Sends an empty map as the body, which the serializer writes as an empty JSON object.
    override suspend fun cancelVoucher(ticketingVoucherId: String): ApiResult<ApiTicketingVoucherResponse> =
        call("POST", "/api/passenger/ticketing/vouchers/$ticketingVoucherId/cancellation", ApiTicketingVoucherResponse::class.java, emptyMap<String, Any>())
    override suspend fun fetchPurchases(): ApiResult<List<ApiPurchase>> = call("GET", "/api/passenger/purchases", listOf(ApiPurchase::class.java))
    // The wallet and the credit balance both come back as ApiMoney, from separate paths.
    override suspend fun fetchWallet(): ApiResult<ApiMoney> = call("GET", "/api/passenger/wallet", ApiMoney::class.java)
    // Same GET as fetchTicket: both put a voucher id into the same path.
    override suspend fun fetchVoucher(ticketingVoucherId: String): ApiResult<ApiTicketingVoucherResponse> =
        call("GET", "/api/passenger/ticketing/vouchers/$ticketingVoucherId", ApiTicketingVoucherResponse::class.java)
    // The new state goes in a one-entry map, so state x is sent as {"state": "x"}.
    override suspend fun updateRideStatus(rideId: String, state: String): ApiResult<ApiRide> =
        call("PATCH", "/api/passenger/rides/$rideId", ApiRide::class.java, mapOf("state" to state))
    override suspend fun fetchCancellationVouchers(): ApiResult<List<ApiCancellationStatement>> =
        call("GET", "/api/passenger/cancellation_statements", listOf(ApiCancellationStatement::class.java))
    // Buying and listing personal discounts share the personal_discounts path and are told apart
    // by POST and GET.
    override suspend fun purchasePersonalDiscount(request: ApiPersonalDiscountPurchaseRequest): ApiResult<ApiPersonalDiscountResponse> =
        call("POST", "/api/passenger/personal_discounts", ApiPersonalDiscountResponse::class.java, request)
    override suspend fun fetchPersonalDiscounts(): ApiResult<List<ApiPersonalDiscountResponse>> =
        call("GET", "/api/passenger/personal_discounts", listOf(ApiPersonalDiscountResponse::class.java))
    // Redeems by posting the code request; the redeemed code comes back.
    override suspend fun redeemPromoCode(request: ApiRedeemPromoCodeRequest): ApiResult<ApiRedeemedPromoCodeResponse> =
        call("POST", "/api/passenger/redeemed_promo_codes", ApiRedeemedPromoCodeResponse::class.java, request)
    override suspend fun fetchTicket(ticketId: String): ApiResult<ApiTicketingVoucherResponse> =
        call("GET", "/api/passenger/ticketing/vouchers/$ticketId", ApiTicketingVoucherResponse::class.java)

    // The voucher id fills the path and the renewal details go in the body.
    override suspend fun renewTicketingVoucher(voucherId: String, request: ApiRenewTicketingVoucherRequest): ApiResult<ApiTicketingVoucherResponse> =
        call("POST", "/api/passenger/ticketing/vouchers/$voucherId/renewal", ApiTicketingVoucherResponse::class.java, request)

    // Silences deprecation warnings raised by the types this method names.
    @Suppress("DEPRECATION")
    override suspend fun purchaseTicketingProduct(productId: String, request: com.dormeria.lib.api.v1.models.ApiPurchaseTicketingProductRequest): ApiResult<api.models.ApiTicketingVoucher> =
        call("POST", "/api/passenger/ticketing/products/$productId/purchase", api.models.ApiTicketingVoucher::class.java, request)

    override suspend fun fetchUser(): ApiResult<ApiAuthenticatedUserResponse> = fetchCurrentUser()
    // Reads the default notification settings per provider; fetchNotificationSettings below reads
    // the user's own.
    override suspend fun fetchPreferences(): ApiResult<List<ApiProviderNotificationSettingsResponse>> =
        call("GET", "/api/passenger/notification_settings/defaults", listOf(ApiProviderNotificationSettingsResponse::class.java))
    // Deletes the user's account with a DELETE on the user path; nothing is read back.
    override suspend fun deleteAccount(): ApiResult<Unit> = call("DELETE", "/api/passenger/user", null)
    // Like fetchStatus, only the outcome matters, so no type is given.
    override suspend fun fetchAccountStatus(): ApiResult<Unit> = call("GET", "/api/passenger/user/account_status", null)
    override suspend fun fetchNotificationSettings(): ApiResult<List<ApiUserNotificationSettingsResponse>> =
        call("GET", "/api/passenger/notification_settings", listOf(ApiUserNotificationSettingsResponse::class.java))
    // Reads the client path as an ApiClientInfoResponse.
    override suspend fun fetchTerms(): ApiResult<ApiClientInfoResponse> = call("GET", "/api/passenger/client", ApiClientInfoResponse::class.java)
    // id picks the setting in the path and request is sent as the PATCH body; id comes second in
    // the parameters.
    override suspend fun updateNotificationSettings(request: ApiUpdateUserNotificationSettingsRequest, id: String): ApiResult<ApiUserNotificationSettingsResponse> =
        call("PATCH", "/api/passenger/notification_settings/$id", ApiUserNotificationSettingsResponse::class.java, request)
}
