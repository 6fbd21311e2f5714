/*
 * Reports whether the user profile is verified, turning any failure from the profile action into a
 * Unit failure so error details are dropped.
 */
package app.payment3

import result.Result2 as Result
import app.actions.GetUserProfileAction

internal class UserProfileChecker(private val getUserProfileAction: GetUserProfileAction) :
    UserProfileSource {
    override suspend fun fetchUserProfile(): Result<Boolean, Unit> = when (val result = getUserProfileAction.invoke()) {
        is Result.Failure -> Result.Failure(Unit)
        is Result.Success -> Result.Success(result.data.isVerified)
    }
}
