/*
 * Checks which contact the support view model offers when a message arrives through the support
 * messaging channel: support details stored on the user come first, then the provider's support
 * email, then a generic error that carries only the message. The process-wide provider and
 * dependencies are set before the view model is requested, every emitted SupportInfo is collected
 * into a list, and after each backend change a message is sent and awaitState waits for the next
 * entry.
 */
package app.selvatec.contact

import android.os.Looper.getMainLooper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import app.api2.ClientConfig
import app.api2.ServiceModule
import app.support.SupportComponentDependencies
import backend.PassengerBackendStandIn
import java.util.Locale
import kotlinx.coroutines.launch
import network.AppSettings
import network.UserService
import network.noOp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactSupportStateTest {
    private val backend = PassengerBackendStandIn()
    private val store = ViewModelStore()

    @After
    fun tearDown() {
        // Clearing the store clears its view models, which cancels viewModelScope and ends the
        // collecting coroutine before the backend closes.
        store.clear()
        backend.close()
    }

    @Test
    fun selvaTecDetailsWinOverProviderAddressWhichWinsOverGenericError() {
        val phone = "+491701234567"
        val token = backend.issueToken(phone)
        val service = ServiceModule().createService(
            backend.baseUrl, ClientConfig(backend.baseUrl, "passenger-app", "secret", "1.0").buildHeaders(Locale.GERMANY),
            emptySet(), { token }, noOp,
        )
        // Wired as the Application does.
        val messaging = SupportMessagingModule()
        val channel = messaging.createMessageChannel()
        ContactSupportProvider.instance = object : ContactSupportProvider {
            override val messageReceiver = messaging.asMessageReceiver(channel)
        }
        SupportComponentDependencies.instance = object : SupportComponentDependencies {
            override val userService: UserService = service
            override val appSettings: AppSettings = service
            override val apiService = network.createApiService(service)
        }
        val viewModel = ViewModelProvider(store, ContactSelvaTecSupportViewModelFactory)
            .get(ContactSelvaTecSupportViewModelBase::class.java)
        val states = mutableListOf<SupportInfo>()
        // Collecting in viewModelScope runs on the main thread, so states only grows while
        // awaitState idles the main looper.
        viewModel.viewModelScope.launch { viewModel.supportState.collect { states += it } }
        val notifier = messaging.asMessageSender(channel)

        backend.supportEmail = "help@provider.example"
        backend.user(phone)["selvatec_support_details"] = mapOf("email" to "care@selvatec.example", "subject" to "Case", "body" to "Hello")
        notifier.sendMessage("Payment refused")
        assertEquals(SupportInfo.SelvaTec("Payment refused", "care@selvatec.example", "Case", "Hello"), awaitState(states, 1))

        backend.user(phone).remove("selvatec_support_details")
        notifier.sendMessage("Account locked")
        assertEquals(SupportInfo.ProviderEmail("Account locked", "help@provider.example"), awaitState(states, 2))

        // A blank address counts as none, so the third message falls through to the generic error.
        backend.supportEmail = " "
        notifier.sendMessage("Ride rejected")
        assertEquals(SupportInfo.GenericError("Ride rejected"), awaitState(states, 3))
    }

    /**
     * Idles the main looper every 10 ms until count states are collected or 30 seconds pass, then
     * returns the count-th state; if too few arrived, states[count - 1] throws, so count 2 returns
     * states[1] or fails.
     */
    private fun awaitState(states: List<SupportInfo>, count: Int): SupportInfo {
        val deadline = System.currentTimeMillis() + 30_000
        while (states.size < count && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
        return states[count - 1]
    }
}
