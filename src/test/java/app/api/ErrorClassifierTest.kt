/*
 * Exercises parseHttpError and isConnectivityError. A Retrofit error response is built from a
 * status and a JSON body, and a list of ItemValidator lambdas decides whether the status is
 * claimed. A claimed error becomes an InterceptedHttpError whose kind and messages come from the
 * body as ErrorsParser reads it; an unclaimed one becomes a GenericHttpError.
 */
package app.api

import app.api.ApiResult.Failure.HttpError
import app.errors.ErrorsParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response
import java.net.SocketTimeoutException

class ErrorClassifierTest {
    /**
     * The same body is used under both statuses, so only the status decides the outcome; its
     * api_errors code is what maps to AppVersionOutdated.
     */
    private val outdated = """{"api_errors":[{"code":"version_outdated_error","message":"Update the app"}]}"""
    private fun response(status: Int, body: String) =
        Response.error<Unit>(status, body.toResponseBody("application/json".toMediaType()))
    /**
     * Claims only status 406, so the 502 response falls through to the generic case.
     */
    private val claims406 = ItemValidator { _, status -> status == 406 }

    @Test
    fun claimedErrorIsInterceptedAndKnowsOutdatedVersion() {
        val error = parseHttpError(response(406, outdated), ErrorsParser(), listOf(claims406))

        assertEquals(HttpError.InterceptedHttpError.InterceptedErrorKind.AppVersionOutdated,
            (error as HttpError.InterceptedHttpError).kind)
        assertEquals("Update the app", error.errors.single().message)
    }

    @Test
    fun unclaimedErrorIsGenericAnd502BodyIsSkipped() {
        // Even with the outdated body, a 502 yields an empty errors list, so the body is not
        // parsed for an unclaimed status.
        val error = parseHttpError(response(502, outdated), ErrorsParser(), listOf(claims406))

        assertTrue(error is HttpError.GenericHttpError)
        assertEquals(emptyList<Any>(), error.errors)
    }

    @Test
    fun connectivityErrorsAreTold() {
        // A socket timeout counts as a connectivity error; an arbitrary IllegalStateException does
        // not.
        assertTrue(isConnectivityError(SocketTimeoutException()))
        assertFalse(isConnectivityError(IllegalStateException()))
    }
}
