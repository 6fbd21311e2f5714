/*
 * Form states: initialising, rating with an optional comment, then submitting.
 */
package app.review

sealed class RatingState {

    data object Initialising : RatingState()

    data class Rating(
        val ratings: List<RatingBarData>,
        val comment: String? = null
    ) : RatingState()

    data class Submitting(
        val ratings: List<RatingBarData>,
        val comment: String?
    ) : RatingState()
}
