package app.review

import android.app.Activity
import android.os.Looper
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.testing.FakeReviewManager
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Optional
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RatingRulesTest {

    private val ratings = listOf(
        RatingBarData("driver", "Driver", "Friendly", 5),
        RatingBarData("car", "Car", "Clean", 3),
    )

    @Test
    fun ratingStateMapsToViewState() {
        val rating = RatingStateMapperKt.toState(RatingState.Rating(ratings))
        assertEquals(ViewState(ratings, "", false, false), rating)
        assertTrue(rating.isIdle)

        val submitting = RatingStateMapperKt.toState(RatingState.Submitting(ratings, "thanks"))
        assertEquals("thanks", submitting.comment)
        assertTrue(submitting.isBusy)
        assertTrue(RatingStateMapperKt.toState(RatingState.Initialising).initialising)
    }

    @Test
    fun highRatingStartsAtFourAndItemsResetToUnrated() {
        assertTrue(RatingStateMapperKt.isHighRating(4.0))
        assertFalse(RatingStateMapperKt.isHighRating(3.99))
        assertFalse(RatingStateMapperKt.isHighRating(Double.NaN))

        val items = RatingStateMapperKt.toItems(ratings)
        assertEquals(listOf(0, 0), items.map { (it as RatingBarData).rating })
        assertEquals(5, ratings[0].rating)
    }

    @Test
    fun reviewFlowLaunchesOnlyWithPreparedInfo() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = FakeReviewManager(activity)
        val flow = ReviewFlowViewModel(Schedulers.trampoline())

        // Without review info the launch just completes.
        flow.launchReviewFlow(manager, activity).test().assertComplete()

        var info: ReviewInfo? = null
        manager.requestReviewFlow().addOnSuccessListener { info = it }
        shadowOf(Looper.getMainLooper()).idle()
        flow.prepareReviewFlow(Single.just(Optional.of(info!!)))
        val launched = flow.launchReviewFlow(manager, activity).test()
        shadowOf(Looper.getMainLooper()).idle()
        launched.assertComplete()
    }
}
