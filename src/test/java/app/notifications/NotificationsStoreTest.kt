package app.notifications

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.dormeria.passenger.PassengerApplication
import com.sun.net.httpserver.HttpServer
import eldezo.EldeZoNotifier
import incident.IncidentModel
import notification.NotificationChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.Fragment
import com.dormeria.ui.screens.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import purchases.StartedAppTest
import purchases.contrastOn
import purchases.idleAWhile
import purchases.startPastPriming
import purchases.until
import text.UiText
import theme.AppColors
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class NotificationsStoreTest : StartedAppTest() {
    /** The incident's updates the status page lists. */
    @Volatile private var updates = """{"body":"Rides start late","created_at":"2024-05-01T10:15:00Z","affected_components":[{"code":"app"}]}"""

    /** A status page on loopback with one unresolved incident touching component "app". */
    private val statusPage = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/api/v2/incidents/unresolved.json") { exchange ->
            val body = """{"incidents":[{"id":"i1","name":"Delays","components":[{"id":"app","status":"partial_outage"}],
                "incident_updates":[$updates]}]}"""
                .toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val eldeZoNotifier = object : EldeZoNotifier {
        override fun send(eldeZoId: String) = Unit
    }

    private fun notification(id: String) =
        IncidentModel(id, IncidentModel.IncidentState.INFO, UiText.fromString(id), UiText.fromString(id))

    @After
    fun stopStatusPage() = statusPage.stop(0)

    private fun pointAtStatusPage() = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences(PassengerApplication.COMMON_PREFERENCES, Context.MODE_PRIVATE).edit()
        .putString(STATUS_PAGE_URL, "http://${statusPage.address.address.hostAddress}:${statusPage.address.port}/")
        .putString(STATUS_PAGE_COMPONENT, "app")
        .commit()

    /** Starts the app past the priming on the app's store, as the Application makes it with a status page set: its incident's banner shows. */
    private fun startOnTheIncidentsBanner() {
        pointAtStatusPage()
        val store = createNotificationsStore(NotificationChannel(), eldeZoNotifier)
        NotificationsHolder.instance = object : NotificationsHolder { override fun getNotificationsStore() = store }
        startPastPriming<Fragment>(backend, "+491701234567", started)
        until { runCatching { compose.onNodeWithText("Delays").assertExists() }.getOrNull() }
    }

    @Test
    fun statusPageIncidentIsShownAndDismissedNotificationsStayHidden() {
        pointAtStatusPage()
        val channel = NotificationChannel()
        val store = createNotificationsStore(channel, eldeZoNotifier)
        val shown = store.getStates().test()

        store.refresh()
        shown.awaitCount(1)
        val incident = shown.values()[0]
        assertEquals("i1" to IncidentModel.IncidentState.WARNING, incident.id to incident.state)
        // A warning's icon is drawn in yellow on the banner: it stands out of it in both themes (at least 3:1).
        listOf(AppColors(isDark = false), AppColors(isDark = true)).forEach { assertTrue(it.yellow.contrastOn(it.bannerBackground) >= 3f) }

        // The incident has a later update when the app comes back to the foreground (the store refreshed): once dismissed,
        // the incident does not show again, neither with the later update nor at the next refresh.
        updates = """{"body":"Rides run again","created_at":"2024-05-01T11:00:00Z","affected_components":[{"code":"app"}]},$updates"""
        store.refresh()
        // A notification sent while the incident shows waits until the incident is dismissed.
        channel.send(notification("n1"))
        store.dismissNotification(incident)
        shown.awaitCount(2)
        store.dismissNotification(shown.values()[1])
        store.refresh()

        // After a restart the dismissed n1 stays hidden; n2, sent with it, shows.
        val restartedChannel = NotificationChannel()
        val restarted = createNotificationsStore(restartedChannel, eldeZoNotifier).getStates().test()
        restartedChannel.send(listOf(notification("n1"), notification("n2")))
        restarted.awaitCount(1)

        assertEquals(listOf("i1", "n1"), shown.values().map { it.id })
        assertEquals(listOf("n2"), restarted.values().map { it.id })
        shown.assertNoErrors()
    }

    @Test
    fun aDismissedBannerDoesNotShowAgainWhenTheActivityIsMadeAnew() {
        startOnTheIncidentsBanner()
        compose.onNodeWithText("announcement_dismiss").performClick()
        idleAWhile()
        compose.onNodeWithText("Delays").assertDoesNotExist()
        // The theme switched: the activity is made again, and the dismissed incident stays hidden.
        started.single().recreate()
        idleAWhile()
        compose.onNodeWithText("Delays").assertDoesNotExist()
    }

    @Test
    fun aBannerLeftShowingShowsAgainWhenTheAppIsOpenedAgain() {
        startOnTheIncidentsBanner()
        // Back on the main screen leaves the app; opened again from the launcher, the banner not dismissed shows again.
        started.removeAt(0).pause().stop().destroy()
        idleAWhile()
        Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup()
        until { runCatching { compose.onNodeWithText("Delays").assertExists() }.getOrNull() }
    }
}
