package app.actions

import app.profile.UserProfile
import app.profile.toUserProfile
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
}
