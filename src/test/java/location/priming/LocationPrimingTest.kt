package location.priming

import purchases.pointAppAt
import purchases.signIn
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import di.AppComponent
import di.DaggerAppComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import android.Manifest
import android.app.Activity
import android.content.SharedPreferences
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.content.pm.PackageManager
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import purchases.idleAWhile
import purchases.crashesDuring
import purchases.until

@RunWith(RobolectricTestRunner::class)
class LocationPrimingTest : StartedAppTest() {
    private lateinit var controller: ActivityController<MainActivity>

    private fun screen() = controller.get().supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)

    /** A registered passenger past the onboarding, location not allowed: the start opens the priming. */
    private fun startOnThePriming(): SharedPreferences {
        val preferences = pointAppAt(backend)
        preferences.edit().putBoolean("didShowOnboarding", true).commit()
        signIn(backend, PHONE)
        backend.user(PHONE)["registered"] = true
        controller = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup()
        return preferences
    }

    @Test
    fun primingWithoutLocationIsShownUntilThePassengerDeclinesIt() {
        val preferences = startOnThePriming()
        val priming = until { screen() as? LocationPermissionFragment }
        // What the priming goes on to ask for is declared, else the system refuses it without asking.
        val declared = controller.get().packageManager.getPackageInfo(controller.get().packageName, PackageManager.GET_PERMISSIONS)
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in declared.requestedPermissions.orEmpty())
        // The priming reads the app graph the Application built.
        assertEquals(DaggerAppComponent::class.java, AppComponent.get().javaClass.enclosingClass)
        priming.binding.suppressButton.performClick()

        until { screen()?.takeIf { it !is LocationPermissionFragment } }
        assertTrue(preferences.getBoolean("suppressPermissionRationale", false))
    }

    @Test
    fun theAnswerToTheLocationSettingsDialogEndsThePriming() {
        startOnThePriming()
        val priming = until { screen() as? LocationPermissionFragment }
        priming.binding.continueButton.performClick()
        val request = until { shadowOf(controller.get()).lastRequestedPermission }
        // Asked together, as Android 12 on wants them (the precise one alone is refused without asking); the passenger
        // allows the approximate one only.
        assertEquals(setOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toSet())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            request.requestedPermissions.map { if (it == Manifest.permission.ACCESS_COARSE_LOCATION) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }.toIntArray())

        // Location allowed with the device's location off, the view model starts the settings dialog over the activity
        // (request code 1); its answer comes back to the activity, and the start goes on.
        shadowOf(controller.get()).callOnActivityResult(1, Activity.RESULT_OK, null)
        until { screen()?.takeIf { it !is LocationPermissionFragment } }
    }

    /**
     * The activity made anew (a theme or language change) while the system asks for location: continue on the priming
     * shown again takes the answer given meanwhile, without asking again, and the priming ends as it would have.
     */
    @Test
    fun continueAfterTheActivityWasMadeAnewWhileAskingTakesTheAnswerGiven() {
        startOnThePriming()
        until { screen() as? LocationPermissionFragment }.binding.continueButton.performClick()
        val request = until { shadowOf(controller.get()).lastRequestedPermission }
        controller.recreate()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            request.requestedPermissions.map { PackageManager.PERMISSION_GRANTED }.toIntArray())

        assertEquals(emptyList<Throwable>(), crashesDuring {
            (screen() as LocationPermissionFragment).binding.continueButton.performClick()
            idleAWhile()
        })
        assertNull(shadowOf(controller.get()).lastRequestedPermission)
        shadowOf(controller.get()).callOnActivityResult(1, Activity.RESULT_OK, null)
        until { screen()?.takeIf { it !is LocationPermissionFragment } }
    }

    /**
     * The priming declares the terms of service its own (`sections`): a request refused for terms not accepted yet, at a
     * return to the app on the priming, shows no terms warning over it.
     */
    @Test
    fun noTermsWarningShowsOverThePriming() {
        startOnThePriming()
        until { screen() as? LocationPermissionFragment }
        backend.refusing["GET /api/passenger/user"] = "user_did_not_accept_current_terms"
        controller.pause().stop().start().resume()
        until { backend.refusing.isEmpty().takeIf { it } }
        idleAWhile()

        assertTrue(screen() is LocationPermissionFragment)
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("new-tos"))
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
