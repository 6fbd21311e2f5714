package eldezo.firebase

import app.api2.ClientConfig
import app.api2.ServiceModule
import app.remote.RemoteModule
import backend.PassengerBackendStandIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import network.noOp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class EldeZoChangeDetectorTest {
    private val backend = PassengerBackendStandIn()

    @After
    fun tearDown() = backend.close()

    @Test
    fun eachChangeOfTheSeriesNodeIsSignalledAndOneWithADebugIdIsReported() = runBlocking {
        val token = backend.issueToken(PHONE)
        val config = ClientConfig(backend.baseUrl, "passenger-app", "secret", "1.0")
        val service = ServiceModule().createService(config.baseUrl, config.buildHeaders(Locale.GERMANY), emptySet(), { token }, noOp)
        val remote = RemoteModule()
        val database = remote.provideDatabase()
        val detector = EldeZoModule().createChangeDetector(service, remote.provideRemoteWriter(remote.provideRemoteSource(service), database))
        val node = database.getReference("user/u1/ride_series/42")
        node.setValue(mapOf("updated_at" to "1", "randomized_value" to "a"))

        val signals = java.util.Collections.synchronizedList(mutableListOf<Unit>())
        val watching = launch(Dispatchers.Default) { detector.observeEldeZo("u1", "42").collect { signals += it } }
        // Polls up to 600 times at 50 ms, about 30 s, for the signal of the value already present
        // before making the second write.
        repeat(600) { if (signals.isEmpty()) Thread.sleep(50) }
        node.setValue(mapOf("updated_at" to "2", "randomized_value" to "b", "debug_id" to "d7"))
        repeat(600) { if (signals.size < 2) Thread.sleep(50) }
        // Cancelled before asserting, so no later change adds to the list.
        watching.cancel()

        assertEquals(listOf(Unit, Unit), signals.toList())
        // The debug log may arrive after the signals, so it is awaited the same way.
        repeat(600) { if (backend.debugLogs.isEmpty()) Thread.sleep(50) }
        assertEquals(listOf(mapOf("debug_id" to "d7", "path" to "user/u1/ride_series/42",
            "payload" to mapOf("updated_at" to "2", "randomized_value" to "b"))), backend.debugLogs.toList())
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
