package app.apiwrapper

import app.api.ApiResult
import com.dormeria.lib.api.v1.models.ApiUpdatePhoneNumberRequest
import com.dormeria.lib.api.v1.models.ApiUpdateUserRequest

/** The user calls of the passenger API as its wrappers see them; each result keeps the body type of its call. */
interface ApiService {
    suspend fun updatePhoneNumber(request: ApiUpdatePhoneNumberRequest): ApiResult<*>

    suspend fun fetchMarketingUser(): ApiResult<*>

    suspend fun updateUser(request: ApiUpdateUserRequest): ApiResult<*>

    suspend fun fetchUser(): ApiResult<*>

    suspend fun fetchMarketingUserInfo(): ApiResult<*>
}

/** Hands every call on to the wrapped service; a wrapper overrides the calls it adds to. */
abstract class ApiServiceWrapper(private val service: ApiService) : ApiService by service {
    protected fun userApi(): ApiService = service
}

/** Wraps a service in one that adds to its calls. */
fun interface ServiceWrapperFactory {
    fun wrap(service: ApiService): ApiService
}
