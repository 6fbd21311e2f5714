package rating

import purchases.StartedAppTest
import purchases.idleAWhile
import purchases.crashesDuring
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.destination.Rating
import app.review.RatingFragment
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.contrastOn
import purchases.startAt
import purchases.tint
import theme.AppColors
import purchases.until
import purchases.sendRatingOfSmoothDriving

@RunWith(RobolectricTestRunner::class)
class RatingScreenTest : StartedAppTest() {
    @Test
    fun aFinishedRideRatedWithStarsAndACommentIsKeptWithTheRide() {
        val rideId = backend.addRide(PHONE, "dropped_off")
        startAt<RatingFragment>(backend, PHONE, Rating(rideId), started)
        val stars = until { compose.onAllNodesWithContentDescription("rating_title", substring = true).fetchSemanticsNodes().takeIf { it.size == 10 } }
        assertEquals(10, stars.size)
        // Without stars the rating can't be sent.
        compose.onNodeWithText("rating_submit").assertIsNotEnabled()
        compose.onAllNodesWithContentDescription("rating_title", substring = true)[3].performClick()
        // Each star says which of the five it is.
        assertEquals(2, compose.onAllNodesWithContentDescription("rating_title 4/5").fetchSemanticsNodes().size)
        // The fifth, not picked, stands out of the screen (at least 3:1), in another colour than the picked.
        val fifth = compose.onAllNodesWithContentDescription("rating_title 5/5").fetchSemanticsNodes().first()
        assertTrue(fifth.tint.contrastOn(AppColors(isDark = false).background) >= 3f)
        assertNotEquals(compose.onAllNodesWithContentDescription("rating_title 4/5").fetchSemanticsNodes().first().tint, fifth.tint)
        // Sent as the app is left, and answered while away: the rating closes on return.
        compose.sendRatingOfSmoothDriving(backend, rideId, started.single())
        val activity = started.single().get() as MainActivity
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer).takeIf { it !is RatingFragment } }
    }

    /** Opened for the ride alone (no version known), the ride changed meanwhile: the rating is sent again at the ride's version and kept. */
    @Test
    fun aRatingOfARideChangedMeanwhileIsSentAgainAtItsVersion() {
        val rideId = backend.addRide(PHONE, "dropped_off")
        backend.updateRide(rideId, mapOf("version" to 3))
        startAt<RatingFragment>(backend, PHONE, Rating(rideId), started)
        until { compose.onAllNodesWithContentDescription("rating_title", substring = true).fetchSemanticsNodes().takeIf { it.size == 10 } }
        compose.onAllNodesWithContentDescription("rating_title", substring = true)[3].performClick()
        compose.sendRatingOfSmoothDriving(backend, rideId)
    }

    /** A rating the backend refused (the ride not finished there yet) stays on the screen with its comment, which the next try sends. */
    @Test
    fun aRefusedRatingKeepsItsCommentForTheNextTry() {
        val rideId = backend.addRide(PHONE, "driver_accepted")
        startAt<RatingFragment>(backend, PHONE, Rating(rideId), started)
        until { compose.onAllNodesWithContentDescription("rating_title", substring = true).fetchSemanticsNodes().takeIf { it.size == 10 } }
        compose.onAllNodesWithContentDescription("rating_title", substring = true)[3].performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Smooth ride")
        compose.onNodeWithText("rating_submit").performClick()
        until { backend.requests.takeIf { "POST /api/passenger/rides/$rideId/ratings" in it } }
        until { runCatching { compose.onNodeWithText("rating_submit").assertIsEnabled() }.getOrNull() }
        compose.onNodeWithText("Smooth ride").assertExists()

        backend.moveRide(rideId, "dropped_off")
        compose.onNodeWithText("rating_submit").performClick()
        @Suppress("UNCHECKED_CAST")
        val rating = until { backend.ride(rideId)["rating"] as Map<String, Any?>? }
        assertEquals("Smooth ride", rating["comment"])
        assertEquals(listOf(mapOf("criteria" to "driving", "rating" to 4.0)), rating["criteria"])
    }

    /** Left with back while its criteria still load (back sends no rating's stars): the criteria answered before the rating, the screen closes, the app running. */
    @Test
    fun leftWhileItsCriteriaLoadTheScreenClosesOnceTheEmptyRatingIsSent() {
        val rideId = backend.addRide(PHONE, "dropped_off")
        val criteria = java.util.concurrent.CountDownLatch(1)
        val rating = java.util.concurrent.CountDownLatch(1)
        backend.held["GET /api/passenger/rides/$rideId/rating_criteria"] = criteria
        assertEquals(emptyList<Throwable>(), crashesDuring {
            val activity = startAt<RatingFragment>(backend, PHONE, Rating(rideId), started).requireActivity()
            until { backend.held.isEmpty().takeIf { it } }
            backend.held["POST /api/passenger/rides/$rideId/ratings"] = rating
            activity.onBackPressedDispatcher.onBackPressed()
            until { backend.held.isEmpty().takeIf { it } }
            criteria.countDown()
            until { backend.requests.takeIf { "GET /api/passenger/rides/$rideId/rating_criteria" in it } }
            idleAWhile()
            rating.countDown()
            until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer).takeIf { it !is RatingFragment } }
        })
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
