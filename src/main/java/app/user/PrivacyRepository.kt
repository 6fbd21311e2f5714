package app.user

import app.network.status.NetworkStatus
import app.profile.UserProfile
import com.dormeria.lib.api.v1.models.ApiUpdateUserRequest
import result.Result2

/** Saves changes of the user's profile on the backend and gives the saved profile. */
interface PrivacyRepository {

    suspend fun updateUser(request: ApiUpdateUserRequest): Result2<UserProfile, NetworkStatus>
}
