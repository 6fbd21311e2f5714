package app.navigation

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import app.destination.Authentication
import app.destination.Onboarding
import app.marketing.MessageStreamer
import app.navigation2.Feature
import app.navigation2.Feature.NavigationOutcome
import app.navigation2.NavResultDispatcher
import di.DeepLinkHandler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationViewModelTest {

    private val commands = mutableListOf<Slot.Command>()
    private val scheduler = TestScheduler()

    private fun viewModel(checks: Feature) = NavigationViewModel(
        detectWorkflow = checks,
        appLinkParser = object : DeepLinkHandler { override suspend fun handle(intent: Intent) = null },
        messageCenterStreamer = object : MessageStreamer { override fun stream() = Observable.never<String>() },
        savedStateHandle = SavedStateHandle(),
        delayScheduler = scheduler,
    )

    private fun checks(vararg blocks: suspend () -> NavResultDispatcher.Result?) = object : Feature {
        override suspend fun checkStartupStatus() = NavResultDispatcher().apply { blocks.forEach { addBlock(it) } }.awaitResult()
    }

    @Test
    fun firstDestinationIsShownOnceTheStartTimerRunsOut() {
        val viewModel = viewModel(checks({ NavResultDispatcher.Result(Authentication, isRootWorkflow = true) }))
        viewModel.attachProcessor(object : Slot { override fun process(command: Slot.Command) { commands += command } })
        assertEquals(emptyList<Slot.Command>(), commands)

        scheduler.advanceTimeBy(2, TimeUnit.SECONDS)
        assertEquals(listOf(Slot.Command.Open(Authentication, clear = true)), commands)

        // Back on the only screen of the only stack leaves the app
        viewModel.onFragmentAttached(Fragment())
        viewModel.onBackPressed()
        assertEquals(Slot.Command.Back(Slot.BackResult.Finish), commands.last())
    }

    @Test
    fun checksStopAtTheFirstDestinationAndFailOnConnectivity() = runBlocking {
        val found = checks({ null }, { NavResultDispatcher.Result(Onboarding) }, { error("not reached") })
        assertEquals(NavigationOutcome.Success(Onboarding, false), found.detect())
        assertEquals(NavigationOutcome.Success(), checks({ null }).detect())
        assertEquals(NavigationOutcome.Failed, checks({ throw IOException() }).detect())
    }
}
