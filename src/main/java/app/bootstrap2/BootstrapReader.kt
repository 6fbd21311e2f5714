/*
 * Turns the result of fetchBootstrap into a nullable response, where every failure kind maps to
 * null and only Success yields its bootstrap. The object exposes the same lookup as a plain call.
 */
package app.bootstrap2

import com.dormeria.lib.api.v1.models.ApiBootstrapResponse

suspend fun SessionManager.getBootstrapOrNull(): ApiBootstrapResponse? {
    // Intercepted is nested in Api but implements Failure directly, so the Api branch does not
    // match it and it needs its own branch for the when to be exhaustive.
    return when (val result = fetchBootstrap()) {
        is SessionManager.BootstrapResult.Failure.Api -> null
        SessionManager.BootstrapResult.Failure.Connectivity -> null
        SessionManager.BootstrapResult.Failure.Generic -> null
        is SessionManager.BootstrapResult.Failure.Api.Intercepted -> null
        is SessionManager.BootstrapResult.Success -> result.bootstrap
    }
}

/** The same lookup under the name callers use: BootstrapReader.getBootstrapOrNull(repository). */
object BootstrapReader {
    suspend fun getBootstrapOrNull(repository: SessionManager): ApiBootstrapResponse? = repository.getBootstrapOrNull()
}
