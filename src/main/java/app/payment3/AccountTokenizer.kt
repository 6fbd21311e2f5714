package app.payment3

import androidx.fragment.app.FragmentActivity

/**
 * Links the user's account at a payment provider (implemented by PaypalAccountTokenizer).
 */
interface AccountTokenizer {
    suspend fun tokenizeAccount(context: FragmentActivity, authorization: String): TokenizeResult

    sealed interface TokenizeResult {
        data object Success : TokenizeResult
        data object Failure : TokenizeResult
    }
}
