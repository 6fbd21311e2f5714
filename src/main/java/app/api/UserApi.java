/*
 * Declares the account, phone, device, challenge, captcha and payment-kind calls. All of them are
 * Kotlin suspend functions, so each Object return is either the result or the suspension marker,
 * and in the second case the result comes later through the continuation.
 */
package app.api;

import app.payment2.PaymentMethod;

import com.dormeria.lib.api.v1.models.ApiCaptchaRequest;
import com.dormeria.lib.api.v1.models.ApiClientChallengeRequest;
import com.dormeria.lib.api.v1.models.ApiDeviceRequest;
import com.dormeria.lib.api.v1.models.ApiSelvaTecAccountRequest;
import com.dormeria.lib.api.v1.models.ApiPhoneVerificationRequest;
import com.dormeria.lib.api.v1.models.ApiRequestTokenRequest;
import com.dormeria.lib.api.v1.models.ApiUpdatePhoneNumberRequest;
import com.dormeria.lib.api.v1.models.ApiUpdateUserRequest;
import com.dormeria.lib.api.v1.models.ApiUserFlagsRequest;

import kotlin.coroutines.Continuation;

public interface UserApi {

    /**
     * Takes the request model and the continuation, like most calls here; the string-keyed calls
     * below put the string first.
     */
    Object updatePhoneNumber(ApiUpdatePhoneNumberRequest apiUpdatePhoneNumberRequest, Continuation continuation);

    Object requestToken(ApiRequestTokenRequest apiRequestTokenRequest, Continuation continuation);

    Object fetchCurrentUser(Continuation continuation);

    Object updateUser(ApiUpdateUserRequest apiUpdateUserRequest, Continuation continuation);

    Object fetchDevices(Continuation continuation);

    Object updateUserFlags(ApiUserFlagsRequest apiUserFlagsRequest, Continuation continuation);

    /**
     * The leading string goes out together with the challenge request body.
     */
    Object submitClientChallenge(String str, ApiClientChallengeRequest apiClientChallengeRequest, Continuation continuation);

    Object registerDevice(ApiDeviceRequest apiDeviceRequest, Continuation continuation);

    /**
     * Follows the same pattern as submitClientChallenge: a string first, then the captcha request
     * body.
     */
    Object submitCaptcha(String str, ApiCaptchaRequest apiCaptchaRequest, Continuation continuation);

    /**
     * This is the only call here that takes an app-side PaymentMethod rather than an API request
     * model.
     */
    Object fetchByKind(PaymentMethod paymentMethod, Continuation continuation);

    Object fetchStatus(Continuation continuation);

    Object verifyPhone(ApiPhoneVerificationRequest apiPhoneVerificationRequest, Continuation continuation);

    Object selvaTecAccount(ApiSelvaTecAccountRequest apiSelvaTecAccountRequest, Continuation continuation);
}
