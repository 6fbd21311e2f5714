/*
 * User actions from the rating screen: changing one criterion's rate, editing the comment,
 * cancelling, and submitting.
 */
package app.review

sealed interface RatingViewEvent {
    data class OnChangeRating(val criteria: String, val rate: Int) : RatingViewEvent
    data class OnUpdateComment(val text: String) : RatingViewEvent
    data object OnCancelClick : RatingViewEvent
    data object SubmitRating : RatingViewEvent
}
