package app.actions

import app.profile.UserProfile
import app.profile.toUserProfile
import app.result.Outcome
import javax.inject.Inject
import network.UserService
import response.ApiResult
import result.Result2
import result.map

/**
 * Fetches the signed-in user from the backend; a failed call gives the client's failure.
 */
class GetUserProfileAction @Inject constructor(private val userService: UserService) {

  suspend operator fun invoke(): Result2<UserProfile, ApiResult> =
    userService.fetchUser().map { response -> response.body.toUserProfile() }

  /** As [invoke], as an [Outcome]. */
  suspend fun execute(): Outcome<UserProfile> = when (val result = invoke()) {
    is Result2.Success -> Outcome.Success(result.data)
    is Result2.Failure -> Outcome.Failure(result.error)
  }
}
