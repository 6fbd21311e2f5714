/*
 * Returns the first profile item from the repository stream, unwrapped with get, with any thrown
 * error captured in Result2.
 */
package app.profile.usecase

import kotlinx.coroutines.rx3.awaitFirst
import userprofile.UserProfileRepository
import result.Result2

class UserProfileUseCase(
	private val userProfileRepository: UserProfileRepository
) : ProfileFetcher {

	override suspend fun fetchProfile(): Result2<*, *> {
		return Result2.runSuspendCatching {
			userProfileRepository.profileStream()
				.awaitFirst()
				.get()

		}.onFailure { }
	}
}
