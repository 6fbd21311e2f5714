/*
 * Wraps an ApiService so the user endpoints also update the local profile. Each override calls the
 * user API and hands the result to notifyUpdater. On success, notifyUpdater extracts the
 * authenticated user, maps it with UserProfileMapper and passes it to the updater. The result is
 * returned unchanged whether or not the call succeeded.
 */
package app.userprofile

import app.api.ApiResult
import app.apiwrapper.ApiService
import com.dormeria.lib.api.v1.models.ApiAuthenticatedUserResponse
import com.dormeria.lib.api.v1.models.ApiMarketingResponse
import com.dormeria.lib.api.v1.models.ApiUpdatePhoneNumberRequest
import com.dormeria.lib.api.v1.models.ApiUpdateUserRequest
import app.profile.UserProfileMapper
import app.profile.UserProfileUpdater
import app.apiwrapper.ApiServiceWrapper

class UserProfileRemoteService(
    iokiService: ApiService,
    private val userProfileUpdater: UserProfileUpdater
) : ApiServiceWrapper(iokiService) {

    override suspend fun updatePhoneNumber(request: ApiUpdatePhoneNumberRequest): ApiResult<*> {
        return notifyUpdater(userApi().updatePhoneNumber(request)) { result -> unwrapUserResponse(result) }
    }

    /**
     * Marketing responses hold the user in a nested user field, so these endpoints unwrap it
     * through ApiMarketingResponse.
     */
    override suspend fun fetchMarketingUser(): ApiResult<*> {
        return notifyUpdater(userApi().fetchMarketingUser()) { result -> unwrapMarketingUserAlt(result) }
    }

    override suspend fun updateUser(request: ApiUpdateUserRequest): ApiResult<*> {
        return notifyUpdater(userApi().updateUser(request)) { result -> unwrapUserFromUpdate(result) }
    }

    override suspend fun fetchUser(): ApiResult<*> {
        return notifyUpdater(userApi().fetchUser()) { result -> unwrapAuthenticatedUser(result) }
    }

    override suspend fun fetchMarketingUserInfo(): ApiResult<*> {
        return notifyUpdater(userApi().fetchMarketingUserInfo()) { result -> unwrapMarketingUserInfo(result) }
    }

    /**
     * The mapper runs only on Success, so failures leave the profile as it was. The update happens
     * before the return, so callers already see the new profile.
     */
    private fun notifyUpdater(result: ApiResult<*>, mapper: (ApiResult.Success<*>) -> ApiAuthenticatedUserResponse): ApiResult<*> {
        if (result is ApiResult.Success<*>) {
            userProfileUpdater.update(UserProfileMapper.toUpdate(mapper(result)))
        }
        return result
    }

    /**
     * Each unwrap casts data to the type its endpoint returns; a different type would throw here.
     */
    private fun unwrapAuthenticatedUser(success: ApiResult.Success<*>): ApiAuthenticatedUserResponse {
        return success.data as ApiAuthenticatedUserResponse
    }

    private fun unwrapMarketingUserInfo(success: ApiResult.Success<*>): ApiAuthenticatedUserResponse {
        return (success.data as ApiMarketingResponse).user
    }

    private fun unwrapMarketingUserAlt(success: ApiResult.Success<*>): ApiAuthenticatedUserResponse {
        return (success.data as ApiMarketingResponse).user
    }

    private fun unwrapUserResponse(success: ApiResult.Success<*>): ApiAuthenticatedUserResponse {
        return success.data as ApiAuthenticatedUserResponse
    }

    private fun unwrapUserFromUpdate(success: ApiResult.Success<*>): ApiAuthenticatedUserResponse {
        return success.data as ApiAuthenticatedUserResponse
    }
}
