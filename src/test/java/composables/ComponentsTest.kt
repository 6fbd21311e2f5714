/*
 * Renders two shared composables inside AppTheme with a Compose test rule under Robolectric and
 * drives them by touch and by the test clock. A slide-to-unlock track must call back exactly once
 * after a full swipe. A countdown button must stop taking clicks once its duration has passed.
 */
package composables

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import com.dormeria.passenger.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import theme.AppTheme
import kotlin.time.Duration.Companion.seconds

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun slideToUnlockCallsBackOnceSwipedToTheEnd() {
        var unlocked = 0
        val state = TrackState(Color.Gray, Color.Black, R.drawable.ic_arrow_back, Color.White, null)
        compose.setContent {
            AppTheme {
                slideToUnlockContent(startState = state, trackText = "Slide to unlock", modifier = Modifier.testTag("track"), unlockCallback = { unlocked++ })
            }
        }
        compose.onNodeWithText("Slide to unlock").assertExists()
        // The swipe starts 10 px inside the track's left edge and ends at its right edge, so it
        // covers the whole length.
        compose.onNodeWithTag("track").performTouchInput { swipeRight(startX = left + 10f, endX = right) }
        compose.waitForIdle()
        // Exactly one call: reaching the end does not call back again.
        assertEquals(1, unlocked)
    }

    @Test
    fun countdownButtonTakesClicksUntilItsTimeIsUp() {
        var clicks = 0
        // Turned off so the clock moves only when the test advances it; otherwise time would run
        // on its own while the test waits.
        compose.mainClock.autoAdvance = false
        compose.setContent {
            AppTheme { CountdownButton(text = "Book", backgroundColor = Color.Blue, contentColor = Color.White, onClick = { clicks++ }, duration = 2.seconds) }
        }
        compose.onNodeWithText("Book").assertIsEnabled().performClick()
        // 2,100 ms is 100 ms past the button's two-second duration.
        compose.mainClock.advanceTimeBy(2_100)
        // A click on the disabled button is ignored, so the count stays at the 1 from the first
        // click.
        compose.onNodeWithText("Book").assertIsNotEnabled().performClick()
        assertEquals(1, clicks)
    }
}
