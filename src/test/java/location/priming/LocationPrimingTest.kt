package location.priming

import purchases.pointAppAt
import purchases.signIn
import android.os.Looper
import backend.PassengerBackendStandIn
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import di.AppComponent
import di.DaggerAppComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.Manifest
import android.content.pm.PackageManager
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import purchases.until

@RunWith(RobolectricTestRunner::class)
class LocationPrimingTest {
    private val backend = PassengerBackendStandIn()

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() {
        backend.close()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun primingWithoutLocationIsShownUntilThePassengerDeclinesIt() {
        val preferences = pointAppAt(backend)
        preferences.edit().putBoolean("didShowOnboarding", true).commit()
        signIn(backend, PHONE)
        backend.user(PHONE)["registered"] = true
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        fun screen() = controller.get().supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)

        val priming = until { screen() as? LocationPermissionFragment }
        // What the priming goes on to ask for is declared, else the system refuses it without asking.
        val declared = controller.get().packageManager.getPackageInfo(controller.get().packageName, PackageManager.GET_PERMISSIONS)
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in declared.requestedPermissions.orEmpty())
        // The priming reads the app graph the Application built.
        assertEquals(DaggerAppComponent::class.java, AppComponent.get().javaClass.enclosingClass)
        priming.binding.suppressButton.performClick()

        until { screen()?.takeIf { it !is LocationPermissionFragment } }
        assertTrue(preferences.getBoolean("suppressPermissionRationale", false))
        controller.destroy()
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
