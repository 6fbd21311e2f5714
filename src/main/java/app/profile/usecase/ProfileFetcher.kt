package app.profile.usecase

import result.Result2

/** Fetches the signed-in user's profile. */
interface ProfileFetcher {

    suspend fun fetchProfile(): Result2<*, *>
}
