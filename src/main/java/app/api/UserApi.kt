/*
 * Declares the user calls of the passenger API: sign-in tokens, phone number changes and
 * verification, profile and flag updates, device registration, client challenges and captchas,
 * payment methods and the SelvaTec account. Each call suspends and returns an ApiResult holding
 * the body or a failure; calls typed ApiResult<Unit> only report whether they succeeded.
 */
package app.api

import app.payment2.PaymentMethod
import com.dormeria.lib.api.v1.models.ApiAuthenticatedUserResponse
import com.dormeria.lib.api.v1.models.ApiCaptchaRequest
import com.dormeria.lib.api.v1.models.ApiClientChallengeRequest
import com.dormeria.lib.api.v1.models.ApiDeviceRequest
import com.dormeria.lib.api.v1.models.ApiDeviceResponse
import com.dormeria.lib.api.v1.models.ApiPaymentMethodResponse
import com.dormeria.lib.api.v1.models.ApiPhoneVerificationRequest
import com.dormeria.lib.api.v1.models.ApiPhoneVerificationResponse
import com.dormeria.lib.api.v1.models.ApiRequestTokenRequest
import com.dormeria.lib.api.v1.models.ApiRequestTokenResponse
import com.dormeria.lib.api.v1.models.ApiSelvaTecAccountRequest
import com.dormeria.lib.api.v1.models.ApiSelvaTecUrlResponse
import com.dormeria.lib.api.v1.models.ApiUpdatePhoneNumberRequest
import com.dormeria.lib.api.v1.models.ApiUpdateUserRequest
import com.dormeria.lib.api.v1.models.ApiUserFlagsRequest

/**
 * Suspend API.
 */
interface UserApi {

    /**
     * Answers with the authenticated user response, as fetchCurrentUser, updateUser and
     * updateUserFlags also do.
     */
    suspend fun updatePhoneNumber(request: ApiUpdatePhoneNumberRequest): ApiResult<ApiAuthenticatedUserResponse>

    suspend fun requestToken(request: ApiRequestTokenRequest): ApiResult<ApiRequestTokenResponse>

    suspend fun fetchCurrentUser(): ApiResult<ApiAuthenticatedUserResponse>

    suspend fun updateUser(body: ApiUpdateUserRequest): ApiResult<ApiAuthenticatedUserResponse>

    suspend fun fetchDevices(): ApiResult<ApiAuthenticatedUserResponse>

    suspend fun updateUserFlags(request: ApiUserFlagsRequest): ApiResult<ApiAuthenticatedUserResponse>

    /**
     * The id comes before the request body; a success carries no body.
     */
    suspend fun submitClientChallenge(id: String, request: ApiClientChallengeRequest): ApiResult<Unit>

    suspend fun registerDevice(request: ApiDeviceRequest): ApiResult<ApiDeviceResponse>

    /**
     * Same shape as submitClientChallenge: an id, then the request body, and no body on success.
     */
    suspend fun submitCaptcha(id: String, request: ApiCaptchaRequest): ApiResult<Unit>

    /**
     * Answers with the payment methods for the given kind of method.
     */
    suspend fun fetchByKind(paymentMethod: PaymentMethod): ApiResult<List<ApiPaymentMethodResponse>>

    suspend fun fetchStatus(): ApiResult<Unit>

    suspend fun verifyPhone(request: ApiPhoneVerificationRequest): ApiResult<ApiPhoneVerificationResponse>

    /**
     * This and createSelvaTecPaymentMethod both answer with a SelvaTec URL response.
     */
    suspend fun selvaTecAccount(request: ApiSelvaTecAccountRequest): ApiResult<ApiSelvaTecUrlResponse>

    suspend fun createSelvaTecPaymentMethod(request: com.dormeria.lib.api.v1.models.ApiCreateSelvaTecPaymentMethodRequest): ApiResult<ApiSelvaTecUrlResponse>
}
