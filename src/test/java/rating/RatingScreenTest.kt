package rating

import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import app.destination.Rating
import app.review.RatingFragment
import backend.PassengerBackendStandIn
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class RatingScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend = PassengerBackendStandIn()
    private val started = mutableListOf<ActivityController<*>>()

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() }
        backend.close()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aFinishedRideRatedWithStarsAndACommentIsKeptWithTheRide() {
        val rideId = backend.addRide(PHONE, "dropped_off")
        startAt<RatingFragment>(backend, PHONE, Rating(rideId), started)
        val stars = until { compose.onAllNodesWithContentDescription("rating_title").fetchSemanticsNodes().takeIf { it.size == 10 } }
        assertEquals(10, stars.size)
        // Without stars the rating can't be sent.
        compose.onNodeWithText("rating_submit").assertIsNotEnabled()
        compose.onAllNodesWithContentDescription("rating_title")[3].performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Smooth ride")
        compose.onNodeWithText("rating_submit").performClick()
        @Suppress("UNCHECKED_CAST")
        val rating = until { backend.ride(rideId)["rating"] as Map<String, Any?>? }
        assertEquals("Smooth ride", rating["comment"])
        assertEquals(listOf(mapOf("criteria" to "driving", "rating" to 4.0)), rating["criteria"])
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
