/*
 * Runs a PayPal vault authorization through the Braintree client library and reports only whether
 * it succeeded. tokenizeAccount builds a BraintreeClient from the authorization string, wraps it
 * in a PayPalClient, and builds a vault request from the current fine-location permission.
 * awaitPaypalAuthorization suspends the caller, registers a TokenizeCallback holding the
 * continuation, then starts the flow. The callback resumes normally on success or with the error
 * on failure. tokenizeAccount maps that outcome to Success or Failure and lets cancellation pass
 * through.
 */
package app.payment3

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import app.logging.logInfo
import app.logging.logWarn
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.PayPalAccountNonce
import com.braintreepayments.api.PayPalClient
import com.braintreepayments.api.PayPalListener
import com.braintreepayments.api.PayPalRequest
import com.braintreepayments.api.PayPalVaultRequest

class PaypalAccountTokenizer :
    AccountTokenizer {

    /**
     * Success is returned only after the callback's onPayPalSuccess resumes the wait. Any other exception
     * becomes Failure, apart from cancellation.
     */
    override suspend fun tokenizeAccount(
        context: FragmentActivity,
        authorization: String
    ): AccountTokenizer.TokenizeResult {
        // A new client pair is built on each call, so no listener or client state carries over
        // from an earlier call.
        val braintreeClient =
            BraintreeClient(
                context,
                authorization
            )

        val paypalClient =
            PayPalClient(
                braintreeClient
            )

        // The constructor argument is the permission check result: denied permission gives false,
        // granted gives true.
        val paypalRequest =
            PayPalVaultRequest(
                hasFineLocationPermission(
                    context
                )
            )

        // Only the wait is inside the try, so an exception thrown while building the clients or
        // the request above reaches the caller instead of becoming Failure.
        return try {
            awaitPaypalAuthorization(
                paypalClient,
                context,
                paypalRequest
            )

            logInfo { "Tokenized paypal account. Starting paypal flow" }

            AccountTokenizer.TokenizeResult.Success
        } catch (
            exception: CancellationException
        ) {
            // This catch must stay before the Exception catch below, because CancellationException
            // is an Exception subtype and would otherwise be swallowed into Failure.
            throw exception
        } catch (
            exception: Exception
        ) {
            // The exception here is usually the error passed to onPayPalFailure and rethrown by
            // resumeWithException, or anything thrown by tokenizePayPalAccount while starting the
            // flow.
            logWarn(
                exception
            ) { "Failed to tokenize paypal account" }

            AccountTokenizer.TokenizeResult.Failure
        }
    }

    /**
     * Checked through ContextCompat on every call, so the result reflects the grant at the moment
     * tokenizeAccount runs.
     */
    private fun hasFineLocationPermission(
        context: FragmentActivity
    ) =
        ContextCompat
            .checkSelfPermission(
                context,
                Manifest
                    .permission
                    .ACCESS_FINE_LOCATION
            ) == PackageManager
            .PERMISSION_GRANTED

    /**
     * setListener gets the callback before tokenizePayPalAccount starts the flow. suspendCoroutine is not cancellable, so the
     * caller waits until onPayPalSuccess or onPayPalFailure resumes it.
     */
    private suspend fun awaitPaypalAuthorization(
        paypalClient: PayPalClient,
        context: FragmentActivity,
        paypalRequest: PayPalRequest
    ) =
        suspendCoroutine { continuation ->
            paypalClient.setListener(
                TokenizeCallback(
                    continuation
                )
            )

            // This call only starts the flow. The result arrives later through the listener set
            // above, which is why the coroutine stays suspended after it returns.
            paypalClient.tokenizePayPalAccount(
                context,
                paypalRequest
            )
        }

    /**
     * A continuation may be resumed only once. A second call to either would throw
     * IllegalStateException.
     */
    private class TokenizeCallback(
        private val continuation: Continuation<Unit>
    ) : PayPalListener {
        /**
         * Resumes with Unit, so the caller of awaitPaypalAuthorization receives no account data
         * from the nonce.
         */
        override fun onPayPalSuccess(
            payPalAccountNonce: PayPalAccountNonce
        ) {
            continuation
                .resume(
                    Unit
                )
        }

        override fun onPayPalFailure(
            error: Exception
        ) {
            // Makes the suspended awaitPaypalAuthorization throw this error, which
            // tokenizeAccount's generic catch turns into Failure.
            continuation
                .resumeWithException(
                    error
                )
        }
    }
}
