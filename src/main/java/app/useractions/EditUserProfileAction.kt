package app.useractions

import app.result.Outcome
import app.user.PrivacyRepository
import com.dormeria.lib.api.v1.models.ApiEmail
import com.dormeria.lib.api.v1.models.ApiUpdateUserRequest
import network.UserService
import result.Result2

/**
 * Saves an e-mail address to the signed-in user's profile, on the profile's current version (the
 * repository saves it again on the server's version when the profile changed meanwhile).
 */
class EditUserProfileAction(private val userService: UserService, private val privacyRepository: PrivacyRepository) {

    suspend fun execute(email: String): Outcome<Unit> {
        val user = when (val fetched = userService.fetchUser()) {
            is Result2.Success -> fetched.data.body
            is Result2.Failure -> return Outcome.Failure(fetched.error)
        }
        val request = ApiUpdateUserRequest(user.firstName, user.lastName, ApiEmail(email, user.email?.newsletter, user.email?.receipt, null), user.version)
        return when (val updated = privacyRepository.updateUser(request)) {
            is Result2.Success -> Outcome.Success(Unit)
            is Result2.Failure -> Outcome.Failure(updated.error)
        }
    }
}
