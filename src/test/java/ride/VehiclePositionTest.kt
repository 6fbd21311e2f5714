package ride

import purchases.until
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.vehicleposition.VehiclePositionComponent
import auth.UserAuth
import auth.UserAuthComponent
import backend.PassengerBackendStandIn
import com.dormeria.lib.vehicleposition.observer.VehiclePosition
import com.dormeria.passenger.PassengerApplication
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VehiclePositionTest {
    private val backend = PassengerBackendStandIn()

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() {
        backend.close()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The vehicle's encrypted positions are read with the user's secret; an unchanged position is not passed on again. */
    @Test
    fun vehiclePositionsAreDecryptedAndUnchangedOnesIgnored() {
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences(PassengerApplication.COMMON_PREFERENCES, Context.MODE_PRIVATE)
            .edit().putString(PassengerApplication.API_BASE_URL, backend.baseUrl).commit()
        UserAuthComponent.instance.userAuthRepository.setUserAuth(UserAuth(backend.issueToken(PHONE), PHONE))
        val rideId = backend.addRide(PHONE, "driver_accepted")
        val positions = java.util.Collections.synchronizedList(mutableListOf<VehiclePosition>())
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch { VehiclePositionComponent.instance.vehiclePositions.observeVehiclePositions(rideId).collect { positions += it } }

        backend.moveVehicle(rideId, 52.52, 13.40)
        until { positions.firstOrNull() }
        backend.moveVehicle(rideId, 52.52, 13.40)
        backend.moveVehicle(rideId, 52.53, 13.41)
        until { positions.getOrNull(1) }
        assertEquals(listOf(52.52 to 13.40, 52.53 to 13.41), positions.map { it.lat to it.lng })
        scope.cancel()
    }

    private companion object {
        const val PHONE = "+4915112345679"
    }
}
