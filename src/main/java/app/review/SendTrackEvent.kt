/*
 * Pairs a rating criterion name with its integer rating.
 */
package app.review

data class SendTrackEvent(
    val criteria: String,
    val rating: Int
)
