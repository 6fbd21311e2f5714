package com.dormeria.ui.screens.main

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.onNodeWithText
import androidx.fragment.app.DialogFragment
import app.promo.personaldiscount.PersonalDiscountPromoFragment
import app.ride.creation.RideCreationFragment
import auth.AuthFragment
import com.dormeria.passenger.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import purchases.StartedAppTest
import purchases.crashesDuring
import purchases.idleAWhile
import purchases.pointAppAt
import purchases.signIn
import purchases.signInOnScreen
import purchases.startPastPriming
import purchases.until
import java.time.Duration
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : StartedAppTest() {

    @Test
    fun newUserIsSentToSignInWhereTheDrawerStaysClosedAndBackLeavesTheApp() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drawer = activity.binding.drawerLayout
        assertFalse(drawer.isDrawerOpen(activity.binding.navigationView))

        // The start checks run once the start timer is over; nobody is signed in.
        var screen = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
        repeat(50) {
            if (screen == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(50)
                screen = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
            }
        }
        assertTrue(screen is AuthFragment)
        // No dialog (such as Play services' error dialog) covers the first screen.
        assertTrue(activity.supportFragmentManager.fragments.none { it is DialogFragment })

        // The drawer, whose entries open the account and its settings, stays closed for the user signing in.
        activity.drawerRepository.open()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(activity.drawerRepository.isOpen.value)
        assertFalse(drawer.isDrawerOpen(activity.binding.navigationView))

        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, activity.isFinishing)
    }

    /** The user leaves the app as the start checks answer: the screen they found opens in no activity gone (it crashed the app). */
    @Test
    fun startChecksAnsweredAsTheAppIsLeftOpenNothingInTheActivityGone() {
        pointAppAt(backend).edit().putBoolean("didShowOnboarding", true).commit()
        signIn(backend, "+491701234567")
        backend.user("+491701234567")["registered"] = true
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val answer = CountDownLatch(1)
        backend.held["GET /api/passenger/current_ride"] = answer
        val app = Robolectric.buildActivity(MainActivity::class.java).setup()
        until { backend.held.isEmpty().takeIf { it } }
        // The start timer runs out while the checks wait for the ride; their answer is then shown at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        answer.countDown()
        until { backend.requests.count { it == "GET /api/passenger/current_ride" }.takeIf { it > 0 } }
        // The answer reaches the navigation off the main thread, which posts the screen to open; the user leaves meanwhile.
        repeat(600) { if (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(50) }
        app.get().finish()
        assertEquals(emptyList<Throwable>(), crashesDuring { app.pause().stop().destroy(); shadowOf(Looper.getMainLooper()).idle() })
    }

    /** A link tapped by a signed-out user (a promo code's) waits for the sign-in, also across a return to the app, and opens once the start's steps are done. */
    @Test
    fun aLinkThatStartedTheAppSignedOutOpensOnceSignedIn() {
        pointAppAt(backend).edit().putBoolean("didShowOnboarding", true).commit()
        backend.issueToken(PHONE)
        backend.user(PHONE)["registered"] = true
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/promocodes?code=WELCOME"))
        val app = Robolectric.buildActivity(MainActivity::class.java, link).also { started += it }.setup()
        val activity = app.get()
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
        val signIn = until { screen() as? AuthFragment }
        // Left for the text message's code and back, the sign-in still shows: the link does not open over it.
        app.pause().stop()
        idleAWhile()
        app.start().resume()
        idleAWhile()
        assertSame(signIn, screen())
        compose.signInOnScreen(backend, signIn, PHONE)

        until { screen() as? PersonalDiscountPromoFragment }
        until { runCatching { compose.onNodeWithText("WELCOME").assertExists() }.getOrNull() }
        // Back leaves it for the start's ride creation.
        activity.onBackPressedDispatcher.onBackPressed()
        until { screen() as? RideCreationFragment }
    }

    /** A link followed while the app was left (in an e-mail, the browser) opens over the screen of the return's start checks, which answer after it. */
    @Test
    fun aLinkThatBringsTheAppBackStaysOverTheScreenTheReturnFinds() {
        startPastPriming<RideCreationFragment>(backend, PHONE, started)
        val app = started.single()
        val activity = app.get() as MainActivity
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
        app.pause().stop()
        idleAWhile()
        // Brought back by the link: started (the checks run again), handed the link, resumed.
        app.restart().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/promocodes?code=WELCOME"))).resume()
        until { backend.requests.count { it == "GET /api/passenger/current_ride" }.takeIf { it >= 2 } }
        idleAWhile()
        val promo = screen() as PersonalDiscountPromoFragment
        // Followed again, it stays.
        app.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/promocodes?code=WELCOME")))
        until { backend.requests.count { it == "GET /api/passenger/current_ride" }.takeIf { it >= 3 } }
        idleAWhile()
        assertSame(promo, screen())
        // Back leaves it for the ride creation.
        activity.onBackPressedDispatcher.onBackPressed()
        until { screen() as? RideCreationFragment }
    }

    /** A version the backend no longer serves is asked for an update once, however many of its requests are refused. */
    @Test
    fun anOutdatedVersionIsAskedOnceForAnUpdate() {
        pointAppAt(backend)
        signIn(backend, PHONE)
        val app = RuntimeEnvironment.getApplication()
        backend.outdatedVersions += app.packageManager.getPackageInfo(app.packageName, 0).versionName.orEmpty()
        Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup()
        // The start's bootstrap and the session's are refused, then asked again after one and two seconds.
        until { backend.requests.count { it == "GET /api/passenger/bootstrap" }.takeIf { it >= 6 } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
