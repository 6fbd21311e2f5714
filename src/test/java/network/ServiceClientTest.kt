/*
 * Calls the passenger API through the service from ServiceModule.createService and checks how
 * answers become Result2 values. An unreachable host becomes a connectivity failure, and payment
 * methods of unknown kinds map to UNSUPPORTED. A 422 answer is claimed by the unprocessable error
 * handler while other errors pass through. Each test gets a fresh local backend, which is closed
 * after it.
 */
package network

import app.api2.ClientConfig
import app.api2.ServiceModule
import backend.PassengerBackendStandIn
import app.apierror.UnprocessableErrorHandlerFactory
import app.payment2.PaymentSource
import app.selvatec.contact.ErrorNotifier
import com.dormeria.lib.api.v1.models.ApiPaymentMethodResponse.Summary.Kind
import com.dormeria.lib.api.v1.models.ApiRequestTokenRequest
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

    /**
     * Builds a service with German headers, no error handlers and a token supplier that returns
     * the given token, null by default.
     */
    private fun service(baseUrl: String = backend.baseUrl, token: String? = null): BaseService {
        val config = ClientConfig(baseUrl, "passenger-app", "secret", "1.0")
        return ServiceModule().createService(
            config.baseUrl, config.buildHeaders(Locale.GERMANY), emptySet(), { token }, noOp,
        )
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun unreachableHostIsConnectivityFailure() = runBlocking {
        val loopback = java.net.InetAddress.getLoopbackAddress()
        // Binding port 0 lets the system pick a free port, and use closes the socket again, so
        // nothing listens at the URL.
        val port = java.net.ServerSocket(0, 1, loopback).use { it.localPort }
        val url = "http://${loopback.hostAddress}:$port/"

        val result = service(url).deleteUser()

        assertTrue((result as Result2.Failure).error is ApiResult.ConnectivityFailure)
    }

    @Test
    fun paymentMethodsAreListedWithUnknownKindsAsUnsupported() = runBlocking {
        val phone = "+491701112223"
        val service = service(token = backend.issueToken(phone))
        // A new user starts with no payment methods.
        assertEquals(emptyList<Any>(), (service.getPaymentMethods() as Result2.Success).data.body)
        backend.addPaymentMethod(phone, "stripe", mapOf("kind" to "credit_card", "title" to "Visa 4242", "expiration" to "2030-12", "mandate_url" to null))
        backend.addPaymentMethod(phone, "bitcoin", mapOf("kind" to "crypto", "title" to "Wallet", "expiration" to null, "mandate_url" to null))

        val methods = (service.getPaymentMethods() as Result2.Success).data.body!!

        // The unknown provider and the unknown kind both map to UNSUPPORTED instead of failing the
        // whole list.
        assertEquals(listOf(PaymentSource.STRIPE, PaymentSource.UNSUPPORTED), methods.map { it.paymentMethodType })
        assertEquals(listOf(Kind.CREDIT_CARD, Kind.UNSUPPORTED), methods.map { it.summary!!.kind })
        assertEquals("Visa 4242", methods.first().summary!!.title)
    }

    @Test
    fun unprocessableRequestIsClaimedAndItsMessageNotified() = runBlocking {
        val messages = mutableListOf<String>()
        val notifier = object : ErrorNotifier { override fun sendMessage(message: String) { messages += message } }
        val handler = UnprocessableErrorHandlerFactory().create(notifier)
        // The only handler is the unprocessable one, and the token supplier gives null for every
        // request.
        val service = ServiceModule().createService(backend.baseUrl, ClientConfig(backend.baseUrl, "passenger-app", "s", "1").buildHeaders(Locale.US), setOf(handler), { null }, noOp)

        val wrong = (service.requestToken(ApiRequestTokenRequest("+491700000000", "1234")) as Result2.Failure).error
        val unauthorized = (service.fetchUser() as Result2.Failure).error

        // The wrong-code answer is a 422, passed on as ApiErrorEmptyCase after the handler has
        // sent its message.
        assertEquals(422, (wrong as ApiResult.ApiError.ApiErrorEmptyCase).statusCode)
        assertEquals(listOf("Wrong verification code"), messages)
        // The fetch without a token fails too, but it stays a GenericError and adds no message, so
        // the handler took only the 422.
        assertTrue(unauthorized is ApiResult.ApiError.GenericError)
    }
}
