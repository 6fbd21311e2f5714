package app.payment3

import androidx.fragment.app.FragmentActivity

interface SecureAuthenticator {
  /**
   * Runs the authentication for the passed [url] from the passed [activity].
   *
   * @param activity The activity to run the authentication from.
   * @param url The [url] to call.
   *
   * @return The [AuthResult] of the authentication.
   */
  suspend fun authenticate(activity: FragmentActivity, url: String): AuthResult

  /**
   * Sealed, so a when over the result must handle every outcome. Only Success carries data: the
   * secure element and the nonce.
   */
  sealed interface AuthResult {
    data class Success(val secureElement: String, val nonce: String) : AuthResult
    data object Completing : AuthResult
    data object UserCancelled : AuthResult
    data object Error : AuthResult
    data object NoBrowserResult : AuthResult
  }
}
