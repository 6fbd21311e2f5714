package app.supportemail

import network.AppSettings
import result.Result2

/**
 * Looks up the support e-mail address the backend gives in its client info.
 */
class GetSupportEmailAddressUseCase(private val appSettings: AppSettings) {

  suspend operator fun invoke(): Result =
    when (val result = appSettings.fetchClientInfo()) {
      is Result2.Success -> result.data.body.supportEmail?.let { Result.Success(it) } ?: Result.Failure
      is Result2.Failure -> Result.Failure
    }

  sealed interface Result {

    data class Success(val address: String) : Result

    /** The client info has no support address, or it could not be fetched. */
    data object Failure : Result
  }
}
