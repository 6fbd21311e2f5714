package network

import com.dormeria.lib.api.v1.models.ApiErrorBody.ApiError
import java.time.Instant

/** The client headers sent with every request. */
data class RequestHeaders(
    val clientType: String,
    val appKey: String,
    val appVersion: String,
    val appSecret: String,
    val lang: String,
    val deviceId: String,
)

/** Gives the current access token, or null while no user is logged in. */
fun interface AccessTokenProvider {
    fun accessToken(): String?
}

typealias TokenProvider = AccessTokenProvider

/** Claims an error response (errors and HTTP status); the first handler that returns true claims it. */
interface ApiErrorHandler {
    fun handle(apiErrors: List<ApiError>, statusCode: Int): Boolean
}

typealias ErrorMatcher = ApiErrorHandler
typealias ErrorHandler = ApiErrorHandler

/** Takes the server's time of each response, so the device clock offset can be tracked. */
interface CreditsBalanceMapper {
    fun updateReferenceTime(referenceTime: Instant)
}
