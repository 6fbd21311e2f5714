package app.payment3

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.a_2
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import app.logging.logInfo
import app.logging.logWarn
import K3.A0_2
import K3.E0_2
import K3.P0_2
import K3.R0_2
import K3.T0_2
import K3.y_2

class PaypalAccountTokenizer :
    AccountTokenizer {

    /**
     * Success is returned only after the callback's a resumes the wait. Any other exception
     * becomes Failure, apart from cancellation.
     */
    override suspend fun tokenizeAccount(
        context: FragmentActivity,
        authorization: String
    ): AccountTokenizer.TokenizeResult {
        val braintreeClient =
            y_2(
                context,
                authorization
            )

        val paypalClient =
            E0_2(
                braintreeClient
            )

        // The location flag reflects the permission state at call time, not later changes.
        val paypalRequest =
            T0_2(
                hasFineLocationPermission(
                    context
                )
            )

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
            throw exception
        } catch (
            exception: Exception
        ) {
            logWarn(
                exception
            ) { "Failed to tokenize paypal account" }

            AccountTokenizer.TokenizeResult.Failure
        }
    }

    private fun hasFineLocationPermission(
        context: FragmentActivity
    ) =
        a_2
            .checkSelfPermission(
                context,
                Manifest
                    .permission
                    .ACCESS_FINE_LOCATION
            ) == PackageManager
            .PERMISSION_GRANTED

    /**
     * C gets the callback before E starts the flow. suspendCoroutine is not cancellable, so the
     * caller waits until a or b resumes it.
     */
    private suspend fun awaitPaypalAuthorization(
        paypalClient: E0_2,
        context: FragmentActivity,
        paypalRequest: R0_2
    ) =
        suspendCoroutine { continuation ->
            paypalClient.C(
                TokenizeCallback(
                    continuation
                )
            )

            paypalClient.E(
                context,
                paypalRequest
            )
        }

    /**
     * A continuation may be resumed only once. A second call to a or b would throw
     * IllegalStateException.
     */
    private class TokenizeCallback(
        private val continuation: Continuation<Unit>
    ) : P0_2 {
        override fun a(
            payPalAccountNonce: A0_2
        ) {
            // The account nonce is discarded; only completion is reported.
            continuation
                .resume(
                    Unit
                )
        }

        override fun b(
            error: Exception
        ) {
            continuation
                .resumeWithException(
                    error
                )
        }
    }
}
