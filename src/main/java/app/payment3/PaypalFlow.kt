/*
 * Authenticates a PayPal payment after the app returns from a browser switch, and reports the
 * outcome as an AuthResult. authenticate builds a client from the token and takes any pending
 * browser-switch result from the activity. Only when that result carries the expected request code
 * does it fetch a secure element and a PayPal nonce in parallel. Failures from those two lookups
 * become UserCancelled or Error, while cancellation is rethrown. The constructor takes each
 * Braintree step as a function so it can be replaced, and the defaults call the real library.
 */
package app.payment3

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.BrowserSwitchResult
import com.braintreepayments.api.UserCanceledException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last
import app.logging.LogLevel
import app.logging.Logger
import app.payment3.SecureAuthenticator.AuthResult
import java.util.concurrent.CancellationException

class PaypalFlow internal constructor(
    private val createBraintreeClient: (Context, String) -> BraintreeClient = ::BraintreeClient,
    private val deliverBrowserSwitchResult: (BraintreeClient, FragmentActivity) -> BrowserSwitchResult? = BraintreeClient::deliverBrowserSwitchResult,
    private val getSecureElement: suspend (BraintreeClient, Context) -> String = ::collectSecureElement,
    private val getPaypalNonce: suspend (BraintreeClient, BrowserSwitchResult) -> String = ::collectNonce,
) : SecureAuthenticator {

    override suspend fun authenticate(
        activity: FragmentActivity,
        token: String
    ): AuthResult {
        val client = createBraintreeClient(activity, token)
        // A null result means there is no pending switch for this activity, which leads to
        // NoBrowserResult below.
        val browserSwitchResult = deliverBrowserSwitchResult(client, activity)

        // last() collects the flow and returns only its final emission, so the caller gets the
        // nonce outcome or NoBrowserResult rather than Completing.
        return flow {
            // 13591 is the request code of the PayPal browser switch
            if (browserSwitchResult != null && browserSwitchResult.requestCode == 13591) {
                emit(AuthResult.Completing)
                emit(requestPaypalNonce(client, activity, browserSwitchResult))
            } else {
                if (Logger.isLoggable(LogLevel.WARN)) {
                    Logger.warn(this, "No browser result", null)
                }
                emit(AuthResult.NoBrowserResult)
            }
        }.last()
    }

    private suspend fun requestPaypalNonce(
        client: BraintreeClient,
        context: Context,
        browserSwitchResult: BrowserSwitchResult,
    ): AuthResult = try {
        // coroutineScope runs both lookups concurrently; if either throws, it cancels the other
        // and rethrows that failure into the catch branches below.
        coroutineScope {
            val secureElement = async { getSecureElement(client, context) }
            val paypalNonce = async { getPaypalNonce(client, browserSwitchResult) }
            AuthResult.Success(
                secureElement.await(),
                paypalNonce.await()
            )
        }
    } catch (exception: CancellationException) {
        // This branch comes first because the Exception branch would otherwise catch cancellation
        // and turn it into Error.
        throw exception
    } catch (exception: UserCanceledException) {
        // Only UserCanceledException maps to UserCancelled; any other Exception becomes Error.
        AuthResult.UserCancelled
    } catch (exception: Exception) {
        AuthResult.Error
    }
}
