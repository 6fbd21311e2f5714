/*
 * Checks how startup checks pick a destination, and how the navigation view model restores a start
 * that was still running when the process died. The checks are built from plain blocks fed to a
 * NavResultDispatcher.
 */
package app.navigation

import android.content.Intent
import android.os.Looper
import android.os.Parcel
import androidx.lifecycle.SavedStateHandle
import app.destination.Destination
import app.destination.Onboarding
import app.marketing.MessageStreamer
import app.navigation.state.NavigationState
import di.DeepLinkHandler
import io.reactivex.rxjava3.core.Observable
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import app.navigation2.Feature
import app.navigation2.Feature.NavigationOutcome
import app.navigation2.NavResultDispatcher
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationViewModelTest {

    /**
     * Builds a Feature whose startup check adds the given blocks in order and waits for the
     * dispatcher's result.
     */
    private fun checks(vararg blocks: suspend () -> NavResultDispatcher.Result?) = object : Feature {
        override suspend fun checkStartupStatus() = NavResultDispatcher().apply { blocks.forEach { addBlock(it) } }.awaitResult()
    }

    @Test
    fun checksStopAtTheFirstDestinationAndFailOnConnectivity() = runBlocking {
        // The first block yields nothing, so the second decides. The third would throw, so it must
        // never run.
        val found = checks({ null }, { NavResultDispatcher.Result(Onboarding) }, { error("not reached") })
        assertEquals(NavigationOutcome.Success(Onboarding, false), found.detect())
        // When no block yields a destination, the outcome is a Success with no arguments.
        assertEquals(NavigationOutcome.Success(), checks({ null }).detect())
        // An IOException from a block yields Failed rather than an exception.
        assertEquals(NavigationOutcome.Failed, checks({ throw IOException() }).detect())
    }

    /**
     * The app restored in a new process while its start checks were still running (the start timer over, nothing shown
     * yet): the checks run again and their screen opens, instead of the screen staying empty.
     */
    @Test
    fun aStartRestoredInANewProcessRunsItsChecksAgain() {
        // Writing the state to a Parcel and reading it back imitates the state saved and restored
        // across a new process.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(NavigationState.Idle(isStarted = true, isTimedOut = true), 0)
        parcel.setDataPosition(0)
        val saved = parcel.readParcelable<NavigationState>(NavigationState::class.java.classLoader)
        parcel.recycle()
        val opened = mutableListOf<Slot.Command>()
        val navigation = NavigationViewModel(
            detectWorkflow = checks({ NavResultDispatcher.Result(Onboarding) }),
            appLinkParser = object : DeepLinkHandler { override suspend fun handle(intent: Intent): Destination? = null },
            messageCenterStreamer = object : MessageStreamer { override fun stream() = Observable.never<String>() },
            savedStateHandle = SavedStateHandle(mapOf("navigation_state" to saved)),
        )
        navigation.attachProcessor(object : Slot { override fun process(command: Slot.Command) { opened += command } })
        // Polls up to 50 times. Each time it advances the main looper by 100 ms and sleeps 20 ms,
        // so work finishing off the main thread also gets a chance.
        repeat(50) { if (opened.isEmpty()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) } }
        // Exactly one command is expected: opening Onboarding with the back stack cleared.
        assertEquals(listOf(Slot.Command.Open(Onboarding, clear = true)), opened)
    }
}
