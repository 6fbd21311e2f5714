package ride

import purchases.until
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import api.models.Ride
import api.models.RideState
import app.ride3.RideGraph
import auth.UserAuth
import auth.UserAuthComponent
import backend.PassengerBackendStandIn
import com.dormeria.passenger.PassengerApplication
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RideStreamTest {
    private val backend = PassengerBackendStandIn()

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() {
        backend.close()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The stream the status screen follows fetches the ride again each time the backend moves it. */
    @Test
    fun rideStreamFollowsTheBackendsChanges() {
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences(PassengerApplication.COMMON_PREFERENCES, Context.MODE_PRIVATE)
            .edit().putString(PassengerApplication.API_BASE_URL, backend.baseUrl).commit()
        UserAuthComponent.instance.userAuthRepository.setUserAuth(UserAuth(backend.issueToken(PHONE), PHONE))
        val rideId = backend.addRide(PHONE, "searching")
        val rides = mutableListOf<Ride>()
        val subscription = RideGraph.instance.rideProvider().getRide(rideId).subscribe { rides += it }

        assertEquals(RideState.SEARCHING, until { rides.lastOrNull() }.state)
        backend.moveRide(rideId, "driver_accepted")
        until { rides.lastOrNull()?.takeIf { it.state == RideState.DRIVER_ACCEPTED } }
        subscription.dispose()
    }

    private companion object {
        const val PHONE = "+4915112345678"
    }
}
