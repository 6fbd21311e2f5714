package app.navigation

import app.destination.Onboarding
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

    private fun checks(vararg blocks: suspend () -> NavResultDispatcher.Result?) = object : Feature {
        override suspend fun checkStartupStatus() = NavResultDispatcher().apply { blocks.forEach { addBlock(it) } }.awaitResult()
    }

    @Test
    fun checksStopAtTheFirstDestinationAndFailOnConnectivity() = runBlocking {
        val found = checks({ null }, { NavResultDispatcher.Result(Onboarding) }, { error("not reached") })
        assertEquals(NavigationOutcome.Success(Onboarding, false), found.detect())
        assertEquals(NavigationOutcome.Success(), checks({ null }).detect())
        assertEquals(NavigationOutcome.Failed, checks({ throw IOException() }).detect())
    }
}
