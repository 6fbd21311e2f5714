package app.ride.call

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.api2.ServiceContainer
import app.network.status.NetworkStatus
import auth.UserAuth
import auth.UserAuthComponent
import backend.PassengerBackendStandIn
import com.dormeria.passenger.PassengerApplication
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import result.Result2

@RunWith(RobolectricTestRunner::class)
class CallRequestHandlerTest {
    private val backend = PassengerBackendStandIn()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() {
        backend.close()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The driver of an accepted ride is asked to call; for a ride still searched the backend's message is shown. */
    @Test
    fun callIsRequestedForAnAcceptedRideElseTheBackendsMessage() {
        context.getSharedPreferences(PassengerApplication.COMMON_PREFERENCES, Context.MODE_PRIVATE)
            .edit().putString(PassengerApplication.API_BASE_URL, backend.baseUrl).commit()
        UserAuthComponent.instance.userAuthRepository.setUserAuth(UserAuth(backend.issueToken(PHONE), PHONE))
        val handler = CallRequestHandler(ServiceContainer.instance.currentRideService)
        val accepted = backend.addRide(PHONE, "driver_accepted")
        val searching = backend.addRide(PHONE, "searching")

        assertTrue(runBlocking { handler.requestCall(accepted) } is Result2.Success)
        assertEquals(listOf(accepted), backend.callRequests)
        val refused = runBlocking { handler.requestCall(searching) } as Result2.Failure
        assertEquals("Only the driver of the user's accepted ride can be asked to call",
            (refused.error as NetworkStatus.Known).message.resolve(context))
    }

    private companion object {
        const val PHONE = "+4915112345670"
    }
}
