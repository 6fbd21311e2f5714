package network

import app.api2.ClientConfig
import app.api2.ServiceModule
import backend.PassengerBackendStandIn
import com.dormeria.lib.api.v1.models.ApiErrorBody.ApiError
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import response.ApiResult
import result.Result2
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ServiceClientTest {
    private val backend = PassengerBackendStandIn()
    private val claimed = mutableListOf<Int>()
    private val unauthorizedHandler = object : ApiErrorHandler {
        override fun handle(apiErrors: List<ApiError>, statusCode: Int) = (statusCode == 401).also { if (it) claimed += statusCode }
    }

    private fun service(baseUrl: String = backend.baseUrl, token: String? = null): BaseService {
        val config = ClientConfig(baseUrl, "passenger-app", "secret", "1.0")
        return ServiceModule().createService(
            config.baseUrl, config.buildHeaders(Locale.GERMANY), setOf(unauthorizedHandler), { token }, noOp,
        )
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun signedInUserIsDeletedAndSignedOut() = runBlocking {
        val service = service(token = backend.issueToken("+491701234567"))

        val deleted = service.deleteUser()
        assertEquals(204, ((deleted as? Result2.Success ?: throw AssertionError(deleted.toString())).data).statusCode)
        val again = (service.deleteUser() as Result2.Failure).error
        assertEquals(401, (again as ApiResult.ApiError.ApiErrorEmptyCase).statusCode)
    }

    @Test
    fun signedInUserIsFetched() = runBlocking {
        val user = (service(token = backend.issueToken("+491701234567")).fetchUser() as Result2.Success).data.body!!

        assertEquals("+491701234567", user.phoneNumber)
        assertEquals(false, user.registered)
    }

    @Test
    fun unauthenticatedCallIsClaimedByErrorHandler() = runBlocking {
        val result = service().deleteUser()

        val error = (result as Result2.Failure).error as ApiResult.ApiError.ApiErrorEmptyCase
        assertEquals(401, error.statusCode)
        assertEquals("unauthorized", error.errors.single().code)
        assertEquals(listOf(401), claimed)
        assertEquals(listOf("DELETE /api/passenger/user"), backend.requests)
    }

    @Test
    fun unclaimedErrorIsGeneric() = runBlocking {
        val result = ServiceModule().createService(backend.baseUrl, ClientConfig(backend.baseUrl, "", "", "1").buildHeaders(Locale.US), emptySet(), { null }, noOp).deleteUser()

        val error = (result as Result2.Failure).error as ApiResult.ApiError.GenericError
        assertEquals(400, error.statusCode)
        assertEquals("client_unknown", error.errors.single().code)
    }

    @Test
    fun unreachableHostIsConnectivityFailure() = runBlocking {
        val loopback = java.net.InetAddress.getLoopbackAddress()
        val port = java.net.ServerSocket(0, 1, loopback).use { it.localPort }
        val url = "http://${loopback.hostAddress}:$port/"

        val result = service(url).deleteUser()

        assertTrue((result as Result2.Failure).error is ApiResult.ConnectivityFailure)
    }
}
