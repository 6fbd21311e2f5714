package actions

import app.network.status.NetworkStatus
import app.user.PrivacyRepository
import com.dormeria.lib.api.v1.models.ApiEmail
import com.dormeria.lib.api.v1.models.ApiUpdateUserRequest
import result.Result2

/** Saves whether the newsletter goes to the user's e-mail address, on the profile's version. */
class SetUserNewsletterAction(private val repository: PrivacyRepository) {

    /** Answers the saved profile's version and newsletter choice. */
    suspend fun execute(version: Int, message: String, enabled: Boolean): Result2<Newsletter, NetworkStatus> =
        when (val result = repository.updateUser(ApiUpdateUserRequest(null, null, ApiEmail(message, enabled, null, null), version))) {
            is Result2.Success -> Result2.Success(Newsletter(result.data.version, result.data.newsletters))
            is Result2.Failure -> result
        }

    data class Newsletter(val version: Int, val enabled: Boolean)
}
