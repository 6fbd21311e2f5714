/*
 * Checks how rating states map to the view state, and how the rating rules behave. Each state is
 * mapped through RatingStateMapperKt.toState and compared field by field. The tests also cover the
 * high-rating threshold and toItems.
 */
package app.review

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RatingRulesTest {

    /**
     * Both bars have non-zero ratings, so a reset to 0 in toItems is visible.
     */
    private val ratings = listOf(
        RatingBarData("driver", "Driver", "Friendly", 5),
        RatingBarData("car", "Car", "Clean", 3),
    )

    @Test
    fun ratingStateMapsToViewState() {
        val rating = RatingStateMapperKt.toState(RatingState.Rating(ratings))
        // A plain Rating state maps with an empty comment and both flags false.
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
        // The threshold is inclusive at exactly 4.0. NaN fails it like any other comparison.
        assertFalse(RatingStateMapperKt.isHighRating(3.99))
        assertFalse(RatingStateMapperKt.isHighRating(Double.NaN))

        val items = RatingStateMapperKt.toItems(ratings)
        assertEquals(listOf(0, 0), items.map { (it as RatingBarData).rating })
        // The source list must keep its 5: toItems must not change its input.
        assertEquals(5, ratings[0].rating)
    }

}
