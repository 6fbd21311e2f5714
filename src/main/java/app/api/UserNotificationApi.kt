/*
 * Declares the account and notification calls of the passenger API: user, provider preferences,
 * notification settings, terms, account status and deletion, each a suspend call returning an
 * ApiResult.
 */
package app.api

import com.dormeria.lib.api.v1.models.ApiAuthenticatedUserResponse
import com.dormeria.lib.api.v1.models.ApiClientInfoResponse
import com.dormeria.lib.api.v1.models.ApiProviderNotificationSettingsResponse
import com.dormeria.lib.api.v1.models.ApiUpdateUserNotificationSettingsRequest
import com.dormeria.lib.api.v1.models.ApiUserNotificationSettingsResponse

/**
 * Suspend API.
 */
interface UserNotificationApi {

    suspend fun fetchUser(): ApiResult<ApiAuthenticatedUserResponse>

    suspend fun fetchPreferences(): ApiResult<List<ApiProviderNotificationSettingsResponse>>

    suspend fun deleteAccount(): ApiResult<Unit>

    suspend fun fetchAccountStatus(): ApiResult<Unit>

    suspend fun fetchNotificationSettings(): ApiResult<List<ApiUserNotificationSettingsResponse>>

    suspend fun fetchTerms(): ApiResult<ApiClientInfoResponse>

    /**
     * The request body comes first and the settings id second, unlike the id-first calls of
     * UserApi; the answer is a single settings response.
     */
    suspend fun updateNotificationSettings(request: ApiUpdateUserNotificationSettingsRequest, id: String): ApiResult<ApiUserNotificationSettingsResponse>
}
