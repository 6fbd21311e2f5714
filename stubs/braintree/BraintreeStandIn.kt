// Stands in for Braintree's servers (they can't be had) where the app links a PayPal account: PayPal's
// approval in the browser, and the nonce and secure element that come back from it. It declines unless a
// test's own call sets [BraintreeStandIn.approvedNonce]: until then the app's own Braintree classes run,
// and fail on the configuration address that the backend stand-in's client token names.
package braintree

import androidx.fragment.app.FragmentActivity
import app.payment3.AccountTokenizer
import app.payment3.SecureAuthenticator

object BraintreeStandIn {
    /** The nonce of the PayPal account a test approved. */
    @Volatile var approvedNonce: String? = null

    /** Whether the account was sent to PayPal and its browser result is still to be read. */
    @Volatile private var switched = false

    fun accountTokenizer(braintree: AccountTokenizer) = object : AccountTokenizer {
        override suspend fun tokenizeAccount(context: FragmentActivity, authorization: String) =
            if (approvedNonce == null) braintree.tokenizeAccount(context, authorization)
            else AccountTokenizer.TokenizeResult.Success.also { switched = true }
    }

    fun secureAuthenticator(braintree: SecureAuthenticator) = object : SecureAuthenticator {
        override suspend fun authenticate(activity: FragmentActivity, url: String): SecureAuthenticator.AuthResult {
            val nonce = approvedNonce?.takeIf { switched } ?: return braintree.authenticate(activity, url)
            switched = false
            return SecureAuthenticator.AuthResult.Success("device of ${activity.packageName}", nonce)
        }
    }
}
