/*
 * Declares the passenger HTTP endpoints as a Retrofit service interface: each suspend method maps
 * to one request, with the verb and path taken from its annotation, path placeholders filled from
 * @Path arguments, and request payloads wrapped in ApiBody and sent as the @Body. Every method
 * returns a Retrofit Response rather than the bare body, so non-2xx statuses come back as values
 * whose status and error body can be handed to parseHttpError, while I/O failures are thrown from
 * the suspend call and can be tested with isConnectivityError. Only the challenge, captcha, client
 * info, request token and phone verification calls go without an Authorization header; all others
 * need one.
 */
package app.api

import com.dormeria.lib.api.v1.models.ApiAuthenticatedUserResponse
import com.dormeria.lib.api.v1.models.ApiBody
import com.dormeria.lib.api.v1.models.ApiBootstrapResponse
import com.dormeria.lib.api.v1.models.ApiCaptchaRequest
import com.dormeria.lib.api.v1.models.ApiClientChallengeRequest
import com.dormeria.lib.api.v1.models.ApiClientInfoResponse
import com.dormeria.lib.api.v1.models.ApiCreateSelvaTecPaymentMethodRequest
import com.dormeria.lib.api.v1.models.ApiDeviceRequest
import com.dormeria.lib.api.v1.models.ApiDeviceResponse
import com.dormeria.lib.api.v1.models.ApiDoorStateChangeRequest
import com.dormeria.lib.api.v1.models.ApiSelvaTecAccountRequest
import com.dormeria.lib.api.v1.models.ApiSelvaTecUrlResponse
import com.dormeria.lib.api.v1.models.ApiMarketingResponse
import com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest
import com.dormeria.lib.api.v1.models.ApiPaymentMethodResponse
import com.dormeria.lib.api.v1.models.ApiPaypalClientTokenResponse
import com.dormeria.lib.api.v1.models.ApiPersonalDiscountPurchaseRequest
import com.dormeria.lib.api.v1.models.ApiPersonalDiscountResponse
import com.dormeria.lib.api.v1.models.ApiPersonalDiscountTypeResponse
import com.dormeria.lib.api.v1.models.ApiPhoneVerificationRequest
import com.dormeria.lib.api.v1.models.ApiPhoneVerificationResponse
import com.dormeria.lib.api.v1.models.ApiProviderNotificationSettingsResponse
import com.dormeria.lib.api.v1.models.ApiPurchasedCreditPackageResponse
import com.dormeria.lib.api.v1.models.ApiPurchasingCreditPackageRequest
import com.dormeria.lib.api.v1.models.ApiRedeemPromoCodeRequest
import com.dormeria.lib.api.v1.models.ApiRedeemReferralCodeRequest
import com.dormeria.lib.api.v1.models.ApiRedeemedPromoCodeResponse
import com.dormeria.lib.api.v1.models.ApiRenewTicketingVoucherRequest
import com.dormeria.lib.api.v1.models.ApiRequestTokenRequest
import com.dormeria.lib.api.v1.models.ApiRequestTokenResponse
import com.dormeria.lib.api.v1.models.ApiStripeSetupIntentResponse
import com.dormeria.lib.api.v1.models.ApiTicketingVoucherResponse
import com.dormeria.lib.api.v1.models.ApiUpdatePhoneNumberRequest
import com.dormeria.lib.api.v1.models.ApiUpdateUserNotificationSettingsRequest
import com.dormeria.lib.api.v1.models.ApiUpdateUserRequest
import com.dormeria.lib.api.v1.models.ApiUserFlagsRequest
import com.dormeria.lib.api.v1.models.ApiUserNotificationSettingsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Marked deprecated with no ReplaceWith, so callers get a warning but no suggested substitute.
 */
@Deprecated("")
interface PassengerApi {

    /**
     * The leading slash makes Retrofit resolve this path against the host root of the base URL,
     * dropping any path the base URL has; the same holds for every endpoint here. The id is
     * URL-encoded into its path segment.
     */
    @POST("/api/passenger/client_challenges/{id}/solution")
    public suspend fun solveClientChallenge(
        @Path("id")
        id: String,
        @Body
        body: ApiBody<ApiClientChallengeRequest>,
    ): Response<Unit>

    /**
     * Response<Unit> has Retrofit discard any response body, so the caller can only check the
     * status and headers.
     */
    @POST("/api/passenger/captchas/{id}/solution")
    public suspend fun solveCaptcha(
        @Path("id")
        id: String,
        @Body
        captchaRequest: ApiBody<ApiCaptchaRequest>,
    ): Response<Unit>

    /**
     * Needs no credentials, which lets it run before any token exists.
     */
    @GET("/api/passenger/client")
    public suspend fun getClientInfo(): Response<ApiBody<ApiClientInfoResponse>>

    /**
     * One of the unauthenticated calls; whatever the response returns is not applied to later
     * calls here, since each authenticated method takes its Authorization value as an argument.
     */
    @POST("/api/passenger/request_tokens")
    public suspend fun requestToken(
        @Body
        body: ApiBody<ApiRequestTokenRequest>,
    ): Response<ApiBody<ApiRequestTokenResponse>>

    @POST("/api/passenger/phone_verification_requests")
    public suspend fun requestPhoneVerification(
        @Body
        body: ApiBody<ApiPhoneVerificationRequest>,
    ): Response<ApiBody<ApiPhoneVerificationResponse>>

    /**
     * The jwt string is sent verbatim as the Authorization header value, so any scheme prefix has
     * to be part of it already; this holds for every method with a jwt parameter.
     */
    @GET("/api/passenger/redeemed_promo_codes")
    public suspend fun getRedeemedPromoCodes(
        @Header("Authorization")
        jwt: String,
    ): Response<ApiBody<List<ApiRedeemedPromoCodeResponse>>>

    /**
     * Takes no body: the path alone selects approval, and rejectMarketing below is its
     * counterpart, returning the same response type.
     */
    @POST("/api/passenger/user/marketing_approval")
    public suspend fun approveMarketing(
        @Header("Authorization")
        jwt: String,
    ): Response<ApiBody<ApiMarketingResponse>>

    @POST("/api/passenger/user/marketing_rejection")
    public suspend fun rejectMarketing(
        @Header("Authorization")
        jwt: String,
    ): Response<ApiBody<ApiMarketingResponse>>

    @POST("/api/passenger/redeemed_promo_codes")
    public suspend fun redeemPromoCode(
        @Header("Authorization")
        jwt: String,
        @Body
        body: ApiBody<ApiRedeemPromoCodeRequest>,
    ): Response<ApiBody<ApiRedeemedPromoCodeResponse>>

    /**
     * Response<Void> declares no body type, so on success the body is null and only the status
     * matters.
     */
    @POST("/api/passenger/user/referral")
    public suspend fun redeemReferralCode(
        @Header("Authorization")
        jwt: String,
        @Body
        body: ApiBody<ApiRedeemReferralCodeRequest>,
    ): Response<Void>

    @GET("/api/passenger/user")
    public suspend fun getUser(
        @Header("Authorization")
        jwt: String,
    ): Response<ApiBody<ApiAuthenticatedUserResponse>>

    /**
     * Returns the updated user, so the caller can take the new state from the response without
     * calling getUser again.
     */
    @PATCH("/api/passenger/user/phone_number")
    public suspend fun updatePhoneNumber(
        @Header("Authorization")
        jwt: String,
        @Body
        body: ApiBody<ApiUpdatePhoneNumberRequest>,
    ): Response<ApiBody<ApiAuthenticatedUserResponse>>

    @PATCH("/api/passenger/user/language")
    public suspend fun updateLanguage(
        @Header("Authorization")
        jwt: String,
    ): Response<Void>

    @PATCH("/api/passenger/user")
    public suspend fun updateUser(
        @Header("Authorization")
        jwt: String,
        @Body
        body: ApiBody<ApiUpdateUserRequest>,
    ): Response<ApiBody<ApiAuthenticatedUserResponse>>

    /**
     * A POST rather than a PATCH, yet like the other user updates it returns the full user.
     */
    @POST("/api/passenger/user/flags")
    public suspend fun updateUserFlags(
        @Header("Authorization")
        jwt: String,
        @Body
        body: ApiBody<ApiUserFlagsRequest>,
    ): Response<ApiBody<ApiAuthenticatedUserResponse>>

    /**
     * Reads the list at personal_discounts, the same path that purchasePersonalDiscount posts to.
     */
    @GET("/api/passenger/personal_discounts")
    public suspend fun getLanroDex(
        @Header("Authorization")
        jwt: String,
    ): Response<ApiBody<List<ApiPersonalDiscountResponse>>>

    @GET("/api/passenger/personal_discount_types")
    public suspend fun getPersonalDiscountTypes(
        @Header("Authorization")
        jwt: String,
    ): Response<ApiBody<List<ApiPersonalDiscountTypeResponse>>>

    /**
     * Returns the single created discount, not the refreshed list.
     */
    @POST("/api/passenger/personal_discounts")
    public suspend fun purchasePersonalDiscount(
        @Header("Authorization")
        jwt: String,
        @Body
        body: ApiBody<ApiPersonalDiscountPurchaseRequest>,
    ): Response<ApiBody<ApiPersonalDiscountResponse>>

    @GET("/api/passenger/payment_methods")
    public suspend fun getPaymentMethods(
        @Header("Authorization")
        jwt: String,
    ): Response<ApiBody<List<ApiPaymentMethodResponse>>>

    /**
     * Shares its path with getPaymentMethods; the verb alone decides between listing and creating.
     */
    @POST("/api/passenger/payment_methods")
    public suspend fun addPaymentMethod(
        @Header("Authorization")
        jwt: String,
        @Body
        body: ApiBody<ApiPaymentMethodCreationRequest>,
    ): Response<ApiBody<ApiPaymentMethodResponse>>

    /**
     * A POST with no body; the response carries the setup intent.
     */
    @POST("/api/passenger/payment_methods/setup_intent")
    public suspend fun createSetupIntent(
        @Header("Authorization")
        jwt: String,
    ): Response<ApiBody<ApiStripeSetupIntentResponse>>

    /**
     * The payment method id fills the path segment and is URL-encoded; the result carries no body.
     */
    @DELETE("/api/passenger/payment_methods/{id}")
    public suspend fun deletePaymentMethod(
        @Header("Authorization")
        jwt: String,
        @Path("id")
        paymentMethodId: String,
    ): Response<Void>

    /**
     * A POST with no body even though it only obtains a token.
     */
    @POST("/api/passenger/selvatec/paypal_client_token")
    public suspend fun getPaypalClientToken(
        @Header("Authorization")
        jwt: String,
    ): Response<ApiBody<ApiPaypalClientTokenResponse>>

    /**
     * Returns the same URL response type as createSelvaTecPaymentMethod; the two differ only in
     * path and request model.
     */
    @POST("/api/passenger/selvatec/customer")
    public suspend fun createSelvaTecCustomer(
        @Header("Authorization")
        jwt: String,
        @Body
        body: ApiBody<ApiSelvaTecAccountRequest>,
    ): Response<ApiBody<ApiSelvaTecUrlResponse>>

    @POST("/api/passenger/selvatec/payment_method")
    public suspend fun createSelvaTecPaymentMethod(
        @Header("Authorization")
        jwt: String,
        @Body
        body: ApiBody<ApiCreateSelvaTecPaymentMethodRequest>,
    ): Response<ApiBody<ApiSelvaTecUrlResponse>>

    @POST("/api/passenger/devices")
    public suspend fun registerDevice(
        @Header("Authorization")
        jwt: String,
        @Body
        body: ApiBody<ApiDeviceRequest>,
    ): Response<ApiBody<ApiDeviceResponse>>

    /**
     * Listing and purchasing share this path; the GET returns a list while the POST below returns
     * one package.
     */
    @GET("/api/passenger/service_credits")
    public suspend fun getPurchasedCreditPackages(
        @Header("Authorization")
        jwt: String,
    ): Response<ApiBody<List<ApiPurchasedCreditPackageResponse>>>

    @POST("/api/passenger/service_credits")
    public suspend fun purchaseCreditPackage(
        @Header("Authorization")
        jwt: String,
        @Body
        body: ApiBody<ApiPurchasingCreditPackageRequest>,
    ): Response<ApiBody<ApiPurchasedCreditPackageResponse>>

    /**
     * Three inputs map to three parts of the request: the Authorization header, the voucher id in
     * the path, and the renewal payload as body.
     */
    @POST("/api/passenger/ticketing/vouchers/{id}/renewal")
    public suspend fun renewTicketingVoucher(
        @Header("Authorization")
        jwt: String,
        @Path("id")
        id: String,
        @Body
        body: ApiBody<ApiRenewTicketingVoucherRequest>,
    ): Response<ApiBody<ApiTicketingVoucherResponse>>

    @GET("/api/passenger/notification_settings")
    public suspend fun getNotificationSettings(
        @Header("Authorization")
        jwt: String,
    ): Response<ApiBody<List<ApiUserNotificationSettingsResponse>>>

    /**
     * The id selects one settings entry; the response holds only that updated entry, not the whole
     * list.
     */
    @PATCH("/api/passenger/notification_settings/{id}")
    public suspend fun updateNotificationSettings(
        @Header("Authorization")
        jwt: String,
        @Path("id")
        id: String,
        @Body
        body: ApiBody<ApiUpdateUserNotificationSettingsRequest>,
    ): Response<ApiBody<ApiUserNotificationSettingsResponse>>

    /**
     * Shares its response type with getAvailableNotificationSettings; only the last path segment
     * differs.
     */
    @GET("/api/passenger/notification_settings/defaults")
    public suspend fun getDefaultNotificationSettings(
        @Header("Authorization")
        jwt: String,
    ): Response<ApiBody<List<ApiProviderNotificationSettingsResponse>>>

    @GET("/api/passenger/notification_settings/available")
    public suspend fun getAvailableNotificationSettings(
        @Header("Authorization")
        jwt: String,
    ): Response<ApiBody<List<ApiProviderNotificationSettingsResponse>>>

    /**
     * A single authenticated GET whose response is one bootstrap object rather than a list.
     */
    @GET("/api/passenger/bootstrap")
    public suspend fun getBootstrap(
        @Header("Authorization")
        jwt: String,
    ): Response<ApiBody<ApiBootstrapResponse>>

    /**
     * The rideId fills the {id} segment, so the door change is addressed through the ride, and
     * only the status comes back.
     */
    @POST("/api/passenger/rides/{id}/vehicle/hardware/door_state_change_request")
    public suspend fun requestDoorStateChange(
        @Header("Authorization")
        jwt: String,
        @Path("id")
        rideId: String,
        @Body
        body: ApiBody<ApiDoorStateChangeRequest>,
    ): Response<Void>
}
