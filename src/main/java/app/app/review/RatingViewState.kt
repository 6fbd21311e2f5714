/*
 * Rating form state. isBusy, isNotInitialising and isIdle are computed once per instance, so each
 * copy() recomputes them.
 */
package app.review

data class ViewState(val ratings: List<RatingBarData>, val comment: String, val initialising: Boolean, val submitting: Boolean) {

    val isBusy = initialising || submitting

    val isNotInitialising = initialising.not()

    val isIdle = isBusy.not()
}
