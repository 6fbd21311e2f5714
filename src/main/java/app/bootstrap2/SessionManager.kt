/*
 * Declares the session contract. fetchBootstrap reports a sealed result that is either a response
 * or one of several failure kinds. refreshSession returns a Result2 of a response or a smaller
 * error type.
 */
package app.bootstrap2

import com.dormeria.lib.api.v1.models.ApiBootstrapResponse
import result.Result2
import text.UiText

interface SessionManager {

    sealed interface FetchError {
        data class Api(val message: UiText?) : FetchError
        data object Connectivity : FetchError
        data object Generic : FetchError
    }

    sealed interface BootstrapResult {
        data class Success(val bootstrap: ApiBootstrapResponse) : BootstrapResult

        sealed interface Failure : BootstrapResult {
            data class Api(val message: UiText?) : Failure {
                /**
                 * This type is nested under Api only by name, since it implements Failure itself.
                 * It is therefore not an Api, and it carries an HTTP status and reason instead of
                 * a message.
                 */
                data class Intercepted(val httpStatusCode: Int, val reason: InterceptReason) : Failure {

                    enum class InterceptReason { AppVersionOutdated, Unauthorized, Other }
                }
            }
            data object Connectivity : Failure
            data object Generic : Failure
        }
    }

    suspend fun fetchBootstrap(): BootstrapResult
    suspend fun refreshSession(): Result2<ApiBootstrapResponse, FetchError>
}
