package app.profile

import com.dormeria.lib.api.v1.models.ApiAuthenticatedUserResponse

/** Keeps the user's profile as the last answer of a user call gave it. */
fun interface UserProfileUpdater {
    fun update(profile: UserProfile)
}

object UserProfileMapper {
    fun toUpdate(user: ApiAuthenticatedUserResponse): UserProfile = user.toUserProfile()
}
