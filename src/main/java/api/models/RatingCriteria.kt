package api.models

import com.squareup.moshi.JsonClass

import models.UserHasLogPayAccountAction

/** The rating form of a ride: its criteria. */
@JsonClass(generateAdapter = true)
data class RatingCriteria(val criteria: List<UserHasLogPayAccountAction>)
