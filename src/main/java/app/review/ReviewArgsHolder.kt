package app.review

import api.product.mapping.RatingArgs

/**
 * Holds the [RatingArgs] of the review screens.
 */
class ReviewArgsHolder(
    val args: RatingArgs,
)
