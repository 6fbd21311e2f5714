/*
 * Holds one rating criterion's labels and its integer rating.
 */
package app.review

data class RatingBarData(
    val criteria: String,
    val name: String,
    val description: String,
    val rating: Int,
)
