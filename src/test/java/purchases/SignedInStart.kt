package purchases

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.destination.Destination
import auth.AuthFragment
import auth.UserAuth
import auth.UserAuthComponent
import backend.PassengerBackendStandIn
import com.dormeria.passenger.PassengerApplication
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import purchases.ui.PurchasesFragment
import java.time.Duration

/** The contrast (1 to 21) of the colour a text node is drawn in on [background]. */
fun SemanticsNode.contrastOn(background: Color): Float {
    val layouts = mutableListOf<TextLayoutResult>().also { config[SemanticsActions.GetTextLayoutResult].action!!(it) }
    return layouts.single().layoutInput.style.color.contrastOn(background)
}

/** The colour an icon node is tinted in (the colour filter of its painter). */
val SemanticsNode.tint: Color
    get() = layoutInfo.getModifierInfo().firstNotNullOf { info ->
        (info.modifier as? InspectableValue)?.inspectableElements?.firstOrNull { it.name == "colorFilter" }?.value as? BlendModeColorFilter
    }.color

/** The contrast (1 to 21) of this colour (an icon's, a mark's) on [background]. */
fun Color.contrastOn(background: Color): Float {
    val lights = listOf(this, background).map { it.luminance() + 0.05f }.sorted()
    return lights[1] / lights[0]
}

/** Runs the main looper (timers, network replies) until [value] has one. */
fun <T : Any> until(value: () -> T?): T {
    repeat(600) {
        value()?.let { return it }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }
    return checkNotNull(value())
}

/** Runs the main looper (timers, network replies) for two seconds, for what must not happen meanwhile. */
fun idleAWhile() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }

/** Runs [block] and gives what crashed the main thread meanwhile (an error that no handler of the app took). */
fun crashesDuring(block: () -> Any?): List<Throwable> {
    val crashes = mutableListOf<Throwable>()
    Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
    try {
        block()
    } finally {
        Thread.currentThread().uncaughtExceptionHandler = null
    }
    return crashes
}

/**
 * Sends [request] with [send] while [backend] holds its answer, leaves the app (the activity [app] gives once sent)
 * before the answer comes, and comes back to it once the answer has reached the app.
 */
fun answeredWhileAway(backend: PassengerBackendStandIn, request: String, app: () -> ActivityController<*>, send: () -> Any?) {
    val answer = java.util.concurrent.CountDownLatch(1)
    val sentBefore = backend.requests.count { it == request }
    backend.held[request] = answer
    send()
    until { backend.held.isEmpty().takeIf { it } }
    val away = app().pause().stop()
    answer.countDown()
    until { backend.requests.count { it == request }.takeIf { it > sentBefore } }
    idleAWhile()
    away.start().resume()
}

/** Picks the last day of the month the date [picker] shows (its days are UTC midnights), confirms it and returns it. */
fun pickLastDayOfMonth(picker: android.app.Dialog): java.time.Instant {
    shadowOf(Looper.getMainLooper()).idle()
    fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() }?.toList() ?: emptyList())
    val grid = picker.window!!.decorView.all().filterIsInstance<GridView>().first { it.adapter.count > 0 && it.adapter.getItem(it.adapter.count - 1) is Long? }
    val last = (0 until grid.adapter.count).last { grid.adapter.getItem(it) != null }
    grid.performItemClick(null, last, grid.adapter.getItemId(last))
    picker.findViewById<View>(com.google.android.material.R.id.confirm_button)!!.performClick()
    return java.time.Instant.ofEpochMilli(grid.adapter.getItem(last) as Long)
}

/** Points the app's network clients at [backend]; returns the app's preferences. */
fun pointAppAt(backend: PassengerBackendStandIn): SharedPreferences = ApplicationProvider.getApplicationContext<Context>()
    .getSharedPreferences(PassengerApplication.COMMON_PREFERENCES, Context.MODE_PRIVATE)
    .also { it.edit().putString(PassengerApplication.API_BASE_URL, backend.baseUrl).commit() }

/** Signs in the user of [phone] with a token that [backend] issued. */
fun signIn(backend: PassengerBackendStandIn, phone: String) =
    UserAuthComponent.instance.userAuthRepository.setUserAuth(UserAuth(backend.issueToken(phone), phone))

/** Types [number] and the code [backend] sent it into the sign-in [screen], and signs in (the app left while [leftWhileAnswered]'s request is answered, when given). */
fun ComposeTestRule.signInOnScreen(backend: PassengerBackendStandIn, screen: AuthFragment, number: String, leftWhileAnswered: Pair<String, ActivityController<*>>? = null) {
    until { runCatching { onNodeWithText("auth_phone_number").assertExists() }.getOrNull() }
    onNodeWithText("auth_phone_number").performTextInput(number)
    onNodeWithText("auth_request_code").performClick()
    val code = until { backend.verificationCode(number)?.takeIf { screen.viewModel.state.value.codesSent == 1 } }
    onNodeWithText("auth_verification_code").performTextInput(code)
    val signIn = { onNodeWithText("auth_sign_in").performClick() }
    leftWhileAnswered?.let { (request, app) -> answeredWhileAway(backend, request, { app }, signIn) } ?: signIn()
}

/**
 * Comments "Smooth ride" on the rating screen, whose stars give "driving" 4, sends it (the app [leftWhileAnswered], when
 * given, left while it is answered) and checks that [backend] keeps both with ride [rideId].
 */
fun ComposeTestRule.sendRatingOfSmoothDriving(backend: PassengerBackendStandIn, rideId: String, leftWhileAnswered: ActivityController<*>? = null) {
    onNode(hasSetTextAction()).performTextInput("Smooth ride")
    val send = { onNodeWithText("rating_submit").performClick() }
    leftWhileAnswered?.let { answeredWhileAway(backend, "POST /api/passenger/rides/$rideId/ratings", { it }, send) } ?: send()
    @Suppress("UNCHECKED_CAST")
    val rating = until { backend.ride(rideId)["rating"] as Map<String, Any?>? }
    assertEquals("Smooth ride", rating["comment"])
    assertEquals(listOf(mapOf("criteria" to "driving", "rating" to 4.0)), rating["criteria"])
}

/** Opens the purchases list in [activity] and the purchase titled [title] on it, whose details name [method]. */
fun ComposeTestRule.openPurchasePaidWith(activity: MainActivity, title: String, method: String) {
    activity.mapHost.navigate(Destination.Purchases)
    until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? PurchasesFragment }
    until { runCatching { onAllNodesWithText(title).onFirst().performClick(); onNodeWithText(method).assertExists() }.getOrNull() }
}

/**
 * Starts the app for the registered user of [phone], signed in at [backend], and opens [destination] as the app's
 * navigation does; the activity goes into [started], for the test to destroy.
 */
inline fun <reified F : Fragment> startAt(
    backend: PassengerBackendStandIn, phone: String, destination: Destination, started: MutableList<ActivityController<*>>,
): F {
    pointAppAt(backend)
    val token = backend.issueToken(phone)
    backend.user(phone)["registered"] = true
    UserAuthComponent.instance.userAuthRepository.setUserAuth(UserAuth(token, phone))
    val activity = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()
    until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) }
    activity.mapHost.navigate(destination)
    return until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? F }
}

/**
 * Starts the app for the registered user of [phone], signed in at [backend], who has seen the onboarding and allowed
 * location, and waits for the start's own first screen [F]; the activity goes into [started], for the test to destroy.
 */
inline fun <reified F : Fragment> startPastPriming(
    backend: PassengerBackendStandIn, phone: String, started: MutableList<ActivityController<*>>,
): F {
    pointAppAt(backend).edit().putBoolean("didShowOnboarding", true).commit()
    signIn(backend, phone)
    backend.user(phone)["registered"] = true
    shadowOf(ApplicationProvider.getApplicationContext<Context>() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    val activity = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()
    return until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? F }
}

/**
 * A test that starts the app against its own backend stand-in: the activities it puts into [started] are destroyed,
 * and the stand-in closed, after each test.
 */
abstract class StartedAppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    protected val backend = PassengerBackendStandIn()
    protected val started = mutableListOf<ActivityController<*>>()

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() {
        // What the app posted to its main thread (a navigation an answer just led to) runs while its activities still stand.
        shadowOf(Looper.getMainLooper()).idle()
        started.forEach { it.pause().stop().destroy() }
        backend.close()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
