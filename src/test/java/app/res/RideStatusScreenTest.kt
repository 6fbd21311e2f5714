package app.res

import android.Manifest
import android.app.Application
import android.content.Context
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import app.navigation2.hasCheckedFailedPaymentsPriming
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import purchases.StartedAppTest
import purchases.pointAppAt
import purchases.signIn
import purchases.until

@RunWith(RobolectricTestRunner::class)
class RideStatusScreenTest : StartedAppTest() {

    @After
    fun resetPriming() {
        hasCheckedFailedPaymentsPriming = false
    }

    private fun shows(text: String) = until { compose.onAllNodesWithText(text).fetchSemanticsNodes().singleOrNull() }

    /** A signed-in user with a current ride starts on its status and sees each step the backend moves the ride to. */
    @Test
    fun currentRideStartsOnItsStatusWhichFollowsTheBackendsSteps() {
        backend.products.add("Mitte", listOf(listOf(13.3, 52.4), listOf(13.5, 52.4), listOf(13.5, 52.6), listOf(13.3, 52.4)))
        val place = mapOf("lat" to 52.5, "lng" to 13.4, "display_times" to emptyList<String>())
        val rideId = backend.bookings.addRide(PHONE, "driver_accepted", "Mitte", place, place)
        pointAppAt(backend)
        signIn(backend, PHONE)
        backend.user(PHONE)["registered"] = true
        pointAppAt(backend).edit().putBoolean("didShowOnboarding", true).commit()
        shadowOf(ApplicationProvider.getApplicationContext<Context>() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? RideStatusFragment }

        shows("ride_status_accepted")
        backend.updateRide(rideId, mapOf("vehicle_reached_pickup" to true))
        backend.moveRide(rideId, "driver_accepted")
        shows("ride_status_arriving")
        backend.updateRide(rideId, mapOf("pickup_verified" to true))
        backend.moveRide(rideId, "picked_up")
        shows("ride_status_on_board")
        backend.moveRide(rideId, "dropped_off")
        shows("ride_status_done")
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
