package app.profile.usecase

import app.profile.repository.UserProfileRepository
import rx.await
import result.Result2

class UserProfileUseCase(
	private val userProfileRepository: UserProfileRepository
) : ProfileFetcher {

	override suspend fun fetchProfile(): Result2<*, *> {
		return Result2.runSuspendCatching {
			userProfileRepository.observeProfile()
				.await()
				.get()
				.toDomain()

		}.onFailure { }
	}
}
